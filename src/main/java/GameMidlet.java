public class GameMidlet extends Game {
}
