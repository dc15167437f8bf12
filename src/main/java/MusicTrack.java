public class MusicTrack {
}
