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

	// The row's fill colour, if any (its nodes are drawn over it by drawLayers); with flags 8 only while
	// the row has the focus or is the selected row of a focused list (a menu row's highlight).
	public void paintContent(Surface buffer)
	{
		Component f = GameUtil.focused(GameUtil.stage.root);
		ListContainer list = f instanceof ListContainer ? (ListContainer)f : null;
		boolean lit = f == this || list != null && list.selectedIndex >= 0 && list.selectedIndex < list.count && list.items[list.selectedIndex] == this;
		if (this.fillColor != -1 && ((this.flags & 8) == 0 || lit))
		{
			GameUtil.fillRect(this.x, this.y, this.width, this.height, this.fillColor, buffer);
		}
	}
}
