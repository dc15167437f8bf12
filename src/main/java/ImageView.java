public class ImageView extends Widget {
}
