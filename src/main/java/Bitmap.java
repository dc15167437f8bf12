// An image used as an icon or a button frame.
public class Bitmap extends Image
{
}
