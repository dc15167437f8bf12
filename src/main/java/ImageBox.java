public class ImageBox extends ImageView {
}
