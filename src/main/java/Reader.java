/** A reader of pack objects: its input holds the tokens; pack is the pack that shared references point into. */
public class Reader {

	public DataBuffer input;
	public ResourceSet pack;
}
