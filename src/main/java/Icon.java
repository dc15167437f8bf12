// Image node (see ImageView).
public class Icon extends Drawable
{
}
