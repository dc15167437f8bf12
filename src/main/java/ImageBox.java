// Image node (see ImageView).
public class ImageBox extends ImageView
{
}
