// The profile's award flags (career goals 0..5 first); LevelScreen shows how many are set.
// dirty (MixerScreen) = unlocked (ResultScreen).
public class Flags {
	public final boolean[] unlocked = new boolean[14];
	public final boolean[] dirty = unlocked;
}
