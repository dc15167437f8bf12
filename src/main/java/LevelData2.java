public final class LevelData2
{
	public LevelData2()
	{
		data = null;
		
		// Set-up text data.
		labels = null;
		
		// Set-up image data.
		images = null;
		
		// Set-up image offset info.
		widths = null;
		heights = null;
		
		indices = null;
		frames = (ImageResource[][])null;			
		texts = (TextBuffer[][])null;
		names = (TextBuffer[][])null;
	}
	
	// Array of arrays.
	public TextBuffer texts[][];
	
	public ImageResource images[];
	public ImageResource frames[][];
	
	public TextBuffer names[][];
	
	public int indices[];
	
	public TextBuffer labels[];
	
	public short widths[];
	public short heights[];	
	
	public byte data[];

	public int count;
	
};
