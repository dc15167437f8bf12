public class Entry extends LevelData {
}
