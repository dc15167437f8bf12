public class Bitmap extends Image {
}
