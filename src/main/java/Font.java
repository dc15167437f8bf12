// A text style: an lcdui font and a colour (0xRRGGBB).
public class Font
{
	public javax.microedition.lcdui.Font face;
	public int color;

	public Font()
	{
		this.face = javax.microedition.lcdui.Font.getDefaultFont();
		this.color = 0xFFFFFF;
	}

	public Font(int size, int style, int color)
	{
		this.face = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, style, size);
		this.color = color;
	}

	// Pack fields: size (lcdui SIZE_ code), style (lcdui STYLE_ bits), colour (int).
	public void readFields(Reader reader)
	{
		int size = GameUtil.readByte(reader.input);
		int style = GameUtil.readByte(reader.input);
		this.face = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, style, size);
		this.color = GameUtil.readInt(reader.input);
	}
}
