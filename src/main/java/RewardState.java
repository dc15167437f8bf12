public class RewardState {
}
