public class GameState2 extends LevelList {
}
