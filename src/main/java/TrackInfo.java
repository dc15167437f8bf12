// A song chart for one part and difficulty, read from MIDI by LevelScreen2.loadLevel (or built by RaceLevel).
// Times are ms from the song start. The lists are in time order after GameUtil.sortTrack.
public class TrackInfo {
	// tempo changes (Section)
	public ListHolder tempoChanges = new ListHolder();
	public ListHolder sections = tempoChanges;
	// time signatures (PointEntry: type = time, col = numerator, row = denominator)
	public ListHolder timeSignatures = new ListHolder();
	// notes: Drag for lead, rhythm and bass, Slot for drums, Marker for the calibration
	public ListHolder notes = new ListHolder();
	public ListHolder markers = notes;
	// overdrive phrases (Tap)
	public ListHolder taps = new ListHolder();
	// MIDI channel of the part (2 lead, 1 rhythm, 0 bass, 3 drums) and difficulty 0..2
	public int channel;
	public int difficulty;
	// MIDI ticks per quarter note
	public int resolution = 480;
	// time of the last event
	public int length;
	// first note the note display has not shown yet
	public int startIndex;
	// lanes in play (3, the calibration 1: the middle lane)
	public int laneCount = 3;
}
