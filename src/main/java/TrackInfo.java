public class TrackInfo {
}
