// A guitar or bass note on lane 0..2, held from start to end.
public class Drag extends BaseSlot {
	public Drag(int lane, int start, int end) {
		kind = lane;
		// time is set here too, so a note keeps a usable time even before sortTrack copies start
		// into it.
		time = start;
		this.start = start;
		this.end = end;
	}
}
