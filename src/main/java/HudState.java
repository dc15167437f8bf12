public class HudState {
}
