public class LifeState {
}
