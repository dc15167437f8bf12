// The sound of a Player's intro: the song the intro starts once its info box is shown.
public class Playback {
	public SoundPlayer audio;
}
