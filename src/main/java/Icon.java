public class Icon extends Drawable {
}
