/**
 * A text: UTF-16 code units in a short[], ended by a 0 (NUL). The array may be longer than the text;
 * the text ops of the facade (GameUtil) grow it when they append.
 */
public class TextBuffer {

	public short[] chars;

	public TextBuffer() {
		this.chars = new short[16];
	}

	/** The decimal digits of the number (with a '-' when negative). */
	public TextBuffer(int number) {
		this.chars = new short[12];
		GameUtil.appendNumber(this.chars, number);
	}

	public TextBuffer(String s) {
		int n = s.length();
		this.chars = new short[n + 1];
		for (int i = 0; i < n; i++) {
			this.chars[i] = (short) s.charAt(i);
		}
	}

	/** A copy of the other text. */
	public TextBuffer(TextBuffer other) {
		this(other == null ? null : other.chars);
	}

	/** A copy of the NUL-terminated text in the array (the array itself stays the caller's scratch). */
	public TextBuffer(short[] src) {
		int n = src == null ? 0 : GameUtil.textLength(src);
		this.chars = new short[n + 16];
		if (n > 0) {
			System.arraycopy(src, 0, this.chars, 0, n);
		}
	}
}
