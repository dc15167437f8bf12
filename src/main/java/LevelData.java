// One song of the catalog (Catalog.entries): SceneView.initialize fills the texts and the tier from the
// catalog resource; the chart (midiData) and the part tracks are set when the song is loaded for play.
public class LevelData {
	public final TextBuffer name = new TextBuffer();
	public final TextBuffer description = new TextBuffer();
	public final TextBuffer moves = new TextBuffer();
	// Tier of the song: a digit '0'..'6'.
	public byte category;
	public int index;
	public boolean locked;
	public byte[] midiData;
	public MusicTrack leadTrack;
	public MusicTrack rhythmTrack;
	public MusicTrack bassTrack;
	public MusicTrack drumTrack;

	public LevelData(int index) {
		this.index = index;
	}
}
