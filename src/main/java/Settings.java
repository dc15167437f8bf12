// The profile's options (ModeSelector): level (0 off, 1..3), detail and sound (0..2); baseCode is the
// command the song intro's back button goes to, less 2.
public class Settings {
	public int level;
	public int detail = 2;
	public int sound = 2;
	public int baseCode = 134;
}
