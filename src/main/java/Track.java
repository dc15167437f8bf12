public class Track {
}
