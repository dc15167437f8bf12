public class Drawable extends ImageNode {
}
