// Container node: children are drawn in this panel's frame (origin at its top left).
public class Panel extends Component
{
	public Component[] children = new Component[4];
	public int childCount;
	// How far the content is scrolled: the children have been moved up and left by this much (GameUtil.scrollBy).
	public short scrollX;
	public short scrollY;
	// A floating child is left out of focus moves and drawn over its siblings.
	public boolean floating;
	// Fill colour (0xRRGGBB) drawn under the children; -1: none.
	public int fillColor = -1;
	// The focused node when this panel is the root (GameUtil.setFocus).
	public Component focused;

	public void readFields(Reader reader)
	{
		super.readFields(reader);
		this.fillColor = GameUtil.readInt(reader.input);
		this.floating = GameUtil.readByte(reader.input) != 0;
		// Children whose read gives null are skipped, so childCount can end below n.
		int n = GameUtil.readShort(reader.input);
		for (int i = 0; i < n; ++i)
		{
			Component child = (Component)GameUtil.readChild((byte)67, true, false, reader);
			if (child != null)
			{
				GameUtil.setParent(this, child);
			}
		}
	}

	public void draw(Clip clip)
	{
		if (!this.visible)
		{
			return;
		}
		short outerX = GameUtil.getClipX(clip);
		short outerY = GameUtil.getClipY(clip);
		short outerW = clip.clipWidth;
		short outerH = clip.clipHeight;
		// A panel with no size draws neither a fill nor a clip, so its children are not cut to it.
		if (this.width == 0 && this.height == 0)
		{
			// no size of its own: no clip of its own
			int ox = this.x;
			int oy = this.y;
			clip.translateX += ox;
			clip.translateY += oy;
			this.drawChildren(clip);
			clip.translateX -= ox;
			clip.translateY -= oy;
			return;
		}
		// The panel's rectangle is cut to the current clip. For example, x 300 and width 100 in a
		// clip from 0 to 352 give left 300 and right 352.
		int left = this.x > outerX ? this.x : outerX;
		int top = this.y > outerY ? this.y : outerY;
		int right = this.x + this.width < outerX + outerW ? this.x + this.width : outerX + outerW;
		int bottom = this.y + this.height < outerY + outerH ? this.y + this.height : outerY + outerH;
		// Nothing of the panel shows, so the fill and the children are skipped.
		if (right <= left || bottom <= top)
		{
			return;
		}
		GameUtil.setClip((short)left, (short)top, (short)(right - left), (short)(bottom - top), clip);
		if (this.fillColor != -1)
		{
			GameUtil.fillRect(this.x, this.y, this.width, this.height, this.fillColor, clip);
		}
		int dx = this.x;
		int dy = this.y;
		// The shift comes after the clip: the clip is in the parent's frame, and the children draw
		// in this panel's frame.
		clip.translateX += dx;
		clip.translateY += dy;
		this.drawChildren(clip);
		clip.translateX -= dx;
		clip.translateY -= dy;
		// Restores the outer clip, so siblings drawn later are not cut to this panel.
		GameUtil.setClip(outerX, outerY, outerW, outerH, clip);
	}

	public void drawChildren(Clip clip)
	{
		// Pass 0 draws the non-floating children and pass 1 the floating ones, so floating panels
		// end up on top whatever their order.
		for (int pass = 0; pass < 2; ++pass)
		{
			for (int i = 0; i < this.childCount; ++i)
			{
				Component child = this.children[i];
				boolean floats = child instanceof Panel && ((Panel)child).floating;
				if (child.visible && floats == (pass == 1))
				{
					child.draw(clip);
				}
			}
		}
	}

	// UI event from a node below; true when handled. Unhandled events bubble to the parent (GameUtil.dispatch).
	public boolean onKeyEvent(Component source, int event, int value)
	{
		return false;
	}
}
