public class GameView extends GameCanvas {
}
