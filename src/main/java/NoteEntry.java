// A note of a lane as GunTurret plays it: the chart note, its index in the lane, whether it was hit, and
// its gem on the highway (null while off screen).
public class NoteEntry {
	public BaseSlot beat;
	public int index;
	public boolean hit;
	public BarRenderer marker;
}
