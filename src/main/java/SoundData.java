public class SoundData {
}
