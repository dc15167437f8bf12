public class PoolEntry {
	// As a gem of RaceLevel's note display (TrackState.pieces): its panel and the note it shows.
	public Panel view;
	public BaseSlot note;
}
