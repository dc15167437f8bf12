// A colour style; it is a Font too, so a Color may be passed where a text style is wanted.
public class Color extends Font
{
	public Color()
	{
	}

	public Color(int size, int style, int color)
	{
		super(size, style, color);
	}
}
