public final class Point
{
	public Point()
	{}
	
	public int x, y;
}
