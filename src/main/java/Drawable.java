// Image node (see ImageView).
public class Drawable extends ImageNode
{
}
