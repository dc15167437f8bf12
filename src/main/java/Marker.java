// A marker of a given type from start to end (the calibration beats use type 1, the middle lane).
// PointEntry (a time signature) keeps its own fields.
public class Marker extends BaseSlot {
	public int type;
	public int defaultType;

	public Marker() {
	}

	public Marker(int type, int start, int end) {
		// type, defaultType and kind all start as the given type, and time as start.
		this.type = type;
		defaultType = type;
		kind = type;
		time = start;
		this.start = start;
		this.end = end;
	}
}
