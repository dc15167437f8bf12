public class MainScreen extends GameView {
}
