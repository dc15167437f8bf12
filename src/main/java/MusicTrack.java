// The music of a song part: the MIDI file played for it (clip, made into a player by GameUtil.selectTrack).
public class MusicTrack {
	public SoundData clip;

	public MusicTrack(byte[] midi) {
		clip = new SoundData(midi, "audio/midi");
	}
}
