public class SoundPlayer {
}
