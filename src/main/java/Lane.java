// One of the three lanes GunTurret judges: its notes (NoteEntry, in time order; notes.cursor walks them),
// the first note not judged yet, the time of the note in the hit window (step, Integer.MAX_VALUE: none),
// flags (4096: a chord was broken, the press counts as a wrong note) and the sustain being held.
public class Lane {
	public ListHolder notes = new ListHolder();
	public int next;
	// first note that may still have a gem on the highway
	public int first;
	public int step = Integer.MAX_VALUE;
	public int flags;
	public NoteEntry held;
	public int index;
	public TargetGroup group;

	public Lane(int index, TargetGroup group) {
		this.index = index;
		this.group = group;
	}
}
