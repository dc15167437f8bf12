public class MusicManager {
}
