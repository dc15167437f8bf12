// The player's options the screens read: touch mode (on-screen buttons) and the options menu's scroll.
public class Options {
	public boolean touchMode;
	// vertical offset of the options menu, 0 .. -1000 (ScrollBase scrolls it by 50)
	public int scrollY;
}
