// A player profile, the one instance behind GameUtil.getContext(), Engine.game(), Engine.currentGame() and
// getProfile(). Engine.game().state (MixerScreen) is the career (GameStateHolder); the context's state, the
// career results log (GameState), is the field of Context under the same name.
public class Profile extends Context {
	public GameStateHolder state = new GameStateHolder();
	// The last choice of GameScreen3: song (level, -1 for a set), part and difficulty.
	public int level;
	public int part;
	public int difficulty;
	public SaveData slot = new SaveData();
	// Quickplay best score and stars per catalog song.
	public final int[] scores = new int[25];
	public final byte[] stars = new byte[25];
	public final Settings settings = new Settings();
	public final Flags flags = new Flags();
	public final GridState stats = new GridState();

	public Profile() {
		// Field initializers run before this line, so buildCareer already sees state, slot, the
		// arrays and the settings.
		GameUtil.buildCareer(this);
	}

	// The choice is a set of songs, not one catalog song.
	public boolean isCustom() {
		return level < 0;
	}
}
