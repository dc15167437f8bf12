import javax.microedition.lcdui.Graphics;

// The graphics context handed to draw(Clip) (see Surface).
public class Clip extends Surface
{
	public Clip()
	{
	}

	public Clip(Graphics g, int width, int height)
	{
		super(g, width, height);
	}
}
