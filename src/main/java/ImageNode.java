// Image node (see ImageView).
public class ImageNode extends ImageBox
{
}
