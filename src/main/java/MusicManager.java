import javax.microedition.media.control.MIDIControl;

// The song music (Game.state.music): the clip selected (GameUtil.selectTrack), whether it can play, the
// channels muted and the player's MIDIControl to mute them (null where the platform has none).
public class MusicManager {
	public boolean enabled;
	public SoundData current;
	public boolean[] channelMuted = new boolean[16];
	public MIDIControl midiControl;
	public boolean midiReady;
}
