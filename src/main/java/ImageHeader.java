public class ImageHeader {
}
