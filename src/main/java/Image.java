public class Image {
}
