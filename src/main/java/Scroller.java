// The list made by packs (see ListContainer); with a sprite sheet it shows the sheet's frame 0 as its look.
public class Scroller extends CommandList
{
	public SpriteSheet sprite;

	public void draw(Clip clip)
	{
		if (this.visible && this.sprite != null)
		{
			GameUtil.drawFrame(0, clip, this.x, this.y, this.width, this.height, false, false, false, false, this.sprite);
		}
		super.draw(clip);
	}
}
