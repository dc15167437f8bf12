public class Playback {
}
