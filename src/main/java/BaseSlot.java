// A timed event of a chart (times in ms): notes (Drag, Slot), overdrive phrases (Tap), markers and time
// signatures (Marker, PointEntry), tempo changes (Section). time and start are the start (Slot sets start;
// GameUtil.sortTrack copies it to time), end the end, kind the lane, note number or type.
public class BaseSlot {
	public int time;
	public int kind;
	public int start;
	public int end;

	/**
	 * 0 for a plain note: prepareEvent sets end to start for short notes.
	 */
	public int length() {
		return end - start;
	}
}
