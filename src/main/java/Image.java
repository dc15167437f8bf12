// An image of the game. The pixels are an lcdui image held by ImageResource (image); width and height are its size.
public class Image
{
	public short width;
	public short height;
}
