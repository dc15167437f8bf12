// The MIDI channels of the music that sound (16 channels).
public class ChannelSet {
	public final boolean[] enabled = new boolean[16];

	public ChannelSet() {
		for (int i = 0; i < enabled.length; i++) {
			enabled[i] = true;
		}
	}
}
