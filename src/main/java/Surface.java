import javax.microedition.lcdui.Graphics;

// The graphics context the tree paints on: an lcdui Graphics, the current clip in screen coordinates and
// the translation of the frame being painted (GameUtil's drawing helpers add translateX/Y to every point).
public class Surface
{
	public Graphics g;
	public short clipX;
	public short clipY;
	public short clipWidth;
	public short clipHeight;
	public short translateX;
	public short translateY;

	public Surface()
	{
	}

	public Surface(Graphics g, int width, int height)
	{
		this.g = g;
		this.clipWidth = (short)width;
		this.clipHeight = (short)height;
	}
}
