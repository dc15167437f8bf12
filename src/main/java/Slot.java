public final class Slot extends BaseSlot {

	public final int getAvailable() {
		int available = 0;
		// Kind 96 always yields 0. Otherwise the result is end minus start: start 10, end 40 gives
		// 30.
		if(this.kind != 96) {
			available = this.end - this.start;
		}

		return available;
	}

	public Slot(int kind, int start, int end) {
		this.kind = kind;
		this.start = start;
		this.end = end;
	}

	// the length of a drum note (0 for the kick)
	public int length() {
		return getAvailable();
	}

	// As one of GunTurret's three fret buttons (SlotGroup): the button image node, its image at rest (shown
	// again when the key comes up) and when pressed, and the press and release animations (upStart: where
	// the release animation begins).
	public Drawable label;
	public Image downImage;
	public Image pressedImage;
	public Animation downAnim;
	public Animation upAnim;
	public int upStart;
}
