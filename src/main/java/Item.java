// Two things under one name: GameScreen3's menu row (a list row: style, pressed, and selected), and a set of
// songs (new Item(5, 5)): levels, a BitMask of packed song indices (values in GameBoard, mask in MixerScreen).
public class Item extends Glyph {
	public final BitMask levels;
	public final BitMask values;
	public final BitMask mask;
	public boolean selected;

	public Item() {
		this(0, 32);
	}

	// A set of at most length * (32 / bitWidth) songs.
	public Item(int length, int bitWidth) {
		levels = new BitMask(length, bitWidth);
		values = levels;
		mask = levels;
	}
}
