/** Size and format of an encoded image (object type 21 of packs). */
public class ImageHeader {

	public short width;
	public short height;
	public int format;
}
