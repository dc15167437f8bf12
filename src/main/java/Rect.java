// A rectangle.
public class Rect
{
	public short x;
	public short y;
	public short width;
	public short height;

	public Rect()
	{
	}

	public Rect(Rect other)
	{
		// GameUtil.copyRect takes the source first and this rectangle as target.
		GameUtil.copyRect(other, this);
	}
}
