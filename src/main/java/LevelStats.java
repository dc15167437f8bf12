public class LevelStats {
}
