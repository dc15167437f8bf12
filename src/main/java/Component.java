// Base node of the component tree. x, y are relative to the parent panel (left = x, top = y, anchor = parent).
public class Component
{
	public short x;
	public short y;
	public short width;
	public short height;
	public Panel parent;
	public boolean selectable;
	public int id = -1;
	public boolean visible = true;
	public int flags;

	// Pack fields: id, x, y, width, height (shorts), visible, selectable, flags (bytes).
	public void readFields(Reader reader)
	{
		// The read order must match the pack's field order for a Component exactly.
		this.id = GameUtil.readShort(reader.input);
		this.x = GameUtil.readShort(reader.input);
		this.y = GameUtil.readShort(reader.input);
		this.width = GameUtil.readShort(reader.input);
		this.height = GameUtil.readShort(reader.input);
		this.visible = GameUtil.readByte(reader.input) != 0;
		this.selectable = GameUtil.readByte(reader.input) != 0;
		this.flags = GameUtil.readByte(reader.input);
	}

	// Draws this node at (x, y) in its parent's frame (the clip's current translation).
	public void draw(Clip clip)
	{
	}

	// Animated channel of a Track: 0 position (x, y), 1 size (width, height), 2 visibility (0 or 1).
	// write false: the current values go to track.values[4..]; write true: track.values[0..] are applied.
	public void apply(int channel, boolean write, Track track)
	{
		int[] v = track.values;
		if (!write)
		{
			// Reading stores the current values in v[4] and v[5]. For visibility, v[4] is 1 or 0
			// and v[5] is 0.
			v[4] = channel == 0 ? this.x : channel == 1 ? this.width : (this.visible ? 1 : 0);
			v[5] = channel == 0 ? this.y : channel == 1 ? this.height : 0;
			return;
		}
		if (channel == 0)
		{
			// The values are cut to short, the type of the node's fields.
			GameUtil.setPosition((short)v[0], (short)v[1], this);
		}
		else if (channel == 1)
		{
			GameUtil.setSize((short)v[0], (short)v[1], this);
		}
		else
		{
			GameUtil.setVisible(v[0] != 0, this);
		}
	}
}
