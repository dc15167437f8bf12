/**
 * Holds one byte array, which stays null until a caller assigns it.
 */
public final class ByteData {

	public byte[] data = null;
}
