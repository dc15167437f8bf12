public final class Point
{
	public Point()
	{}
	
	public int x, y;

	// a variable-length MIDI number read by GameUtil.readVarLength: its byte count and value
	public int size, value;
}
