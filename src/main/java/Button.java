// A button: icon drawn over the current frame image of frames (frame 0 up, 1 pressed).
public class Button extends Glyph
{
	public Image icon;
	public Bitmap[] frames;
	public int frame;

	public int measure()
	{
		return this.width;
	}

	public void paintContent(Surface buffer)
	{
		GameUtil.drawButton(this, buffer);
	}
}
