// Sound bytes of a content type and the MMAPI player made of them (null until GameUtil.selectTrack).
public class SoundData {
	public byte[] data;
	public String type;
	public javax.microedition.media.Player player;

	public SoundData(byte[] data, String type) {
		this.data = data;
		this.type = type;
	}
}
