/**
 * The bytes of a pack file (UTF-8 text) and a read position. The token readers of the facade
 * (GameUtil.readByte/readShort/readInt/readString/readWord) read from it.
 */
public class DataBuffer {

	public byte[] data;
	public int pos;
	public int end;

	public DataBuffer() {
		this.data = new byte[0];
	}

	public DataBuffer(byte[] data) {
		this.data = data;
		this.end = data.length;
	}
}
