// A set of places nodes are put at: slot i is slots[4i .. 4i+3] = x, y, width, height.
public class Layout
{
	public short[] slots;

	// Pack fields: slot count, then x y width height of each slot (shorts).
	public void readFields(Reader reader)
	{
		int n = GameUtil.readShort(reader.input);
		this.slots = new short[n * 4];
		for (int i = 0; i < n * 4; ++i)
		{
			this.slots[i] = GameUtil.readShort(reader.input);
		}
	}
}
