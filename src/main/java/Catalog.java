// The song catalog: at most 25 songs. entries = levels (GameScreen3) = songs (LevelScreen2), one array.
// unlocks holds a bit per song read from the catalog resource (SceneView.initialize); resource is its load handle.
public class Catalog {
	public final Level[] entries = new Level[25];
	public final Level[] levels = entries;
	public final Level[] songs = entries;
	public final BitMask unlocks = new BitMask(1, 1);
	public ViewSettings resource;

	public Catalog() {
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new Level(i);
		}
	}
}
