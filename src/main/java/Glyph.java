// A list row: entryId names what the row shows (a song's index + 1), style its look, command the command
// it sends when picked; focusedItem is the row focused inside it; pressed while an arrow key is held.
// Rows are widgets, so menu buttons (Button) and menu items (Item) are rows too.
public class Glyph extends Widget
{
	public int entryId;
	public int style;
	public int command;
	public Glyph focusedItem;
	public boolean pressed;

	// Pack fields (after the Panel's): entryId, style, command (shorts).
	public void readFields(Reader reader)
	{
		super.readFields(reader);
		this.entryId = GameUtil.readShort(reader.input);
		this.style = GameUtil.readShort(reader.input);
		this.command = GameUtil.readShort(reader.input);
	}

	public int measure()
	{
		return this.height;
	}

	// The row's fill colour, if any (its nodes are drawn over it by drawLayers).
	public void paintContent(Surface buffer)
	{
		if (this.fillColor != -1)
		{
			GameUtil.fillRect(this.x, this.y, this.width, this.height, this.fillColor, buffer);
		}
	}
}
