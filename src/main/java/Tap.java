// An overdrive phrase (MIDI note 116): the notes between start and end fill the overdrive bar when all are hit.
public class Tap extends BaseSlot {
	public Tap(int start, int end) {
		// kind holds the phrase's MIDI note number, like the notes' kinds.
		kind = 116;
		time = start;
		this.start = start;
		this.end = end;
	}
}
