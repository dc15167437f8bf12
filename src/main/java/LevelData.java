public class LevelData {
}
