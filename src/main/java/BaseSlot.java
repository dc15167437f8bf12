// A timed event of a chart (times in ms): notes (Drag, Slot), overdrive phrases (Tap), markers and time
// signatures (Marker, PointEntry), tempo changes (Section). time and used are the start (Slot sets used;
// GameUtil.sortTrack copies it to time), total the end, kind the lane, note number or type.
public class BaseSlot {
	public int time;
	public int kind;
	public int used;
	public int total;

	public int length() {
		return total - used;
	}
}
