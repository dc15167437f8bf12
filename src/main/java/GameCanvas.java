public class GameCanvas extends Panel {
}
