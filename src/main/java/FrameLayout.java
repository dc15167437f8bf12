// Text node: text drawn in font, line by line (lines end at '\n', see GameUtil.wrap).
// lineWidths[i] is the pixel width of line i; padding is the same array (its [0] is the first line's width).
// mode: 0 left-aligned, 1 centred, 2 right-aligned in width.
public class FrameLayout extends Widget
{
	public TextBuffer text;
	public Font font;
	public short[] lineWidths = new short[1];
	/**
	 * padding must stay the same array as lineWidths. measureLines replaces both together.
	 */
	public short[] padding = lineWidths;
	public int mode;
	// Colours of the lines (line i uses colors[min(i, colorCount - 1)]); null: the font's colour.
	public int[] colors;
	public int colorCount;

	public FrameLayout()
	{
		this.font = GameUtil.getDefaultFont();
	}

	// Pack fields (after the Panel's): mode (byte), text (a string object), font size, style, colour.
	public void readFields(Reader reader)
	{
		super.readFields(reader);
		this.mode = GameUtil.readByte(reader.input);
		// The text is read before the font but set after it, so it is measured with the pack's
		// font.
		TextBuffer t = (TextBuffer)GameUtil.readChild((byte)1, true, false, reader);
		Font f = new Font();
		f.readFields(reader);
		this.font = f;
		// The node keeps its own copy of the text read from the pack.
		GameUtil.setText(t, true, this);
	}

	public int measure()
	{
		// The widest line. It is 0 when there is no text.
		int w = 0;
		for (int i = 0; i < this.lineWidths.length; ++i)
		{
			if (this.lineWidths[i] > w)
			{
				w = this.lineWidths[i];
			}
		}
		return w;
	}

	public void paintContent(Surface buffer)
	{
		GameUtil.drawText(this, this.x, this.y, (Clip)buffer);
	}
}
