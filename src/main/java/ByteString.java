/**
 * Decodes length characters from bytes, starting at offset. When the low seven bits of encoding
 * are zero, each character is two big-endian bytes. Otherwise each character is one byte, and
 * codes above 0x7f are mapped through GameUtil.isoTable.
 */
public final class ByteString {
    public int offset;
    public short length;
    public byte[] bytes;
    public byte encoding;

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        short c = 0;
        for (int i = 0; i < length; i++) {
            if ((encoding & 0x7f) == 0) {
                // The bytes 0x00, 0x41 give (0 << 8) | 0x41 = 65, which is 'A'; character i starts
                // at offset + 2i.
                c = (short) (((bytes[offset + (i << 1)] & 0xff) << 8) | (bytes[offset + (i << 1) + 1] & 0xff));
            } else {
                c = (short) (bytes[offset + i] & 0xff);
            }
            if (c > 0x7f && ((encoding & 0x7f) != 0)) {
                if (!(c >= 128 && c <= 255) && GameUtil.debug) {
                    GameUtil.log(GameUtil.logPrefix + "iso2utf" + ".character code: " + c + " is out of bounds for this method (must be in the range 128-255)", 4);
                }
                // A one-byte code of 200 reads table entry 72.
                c = (short) GameUtil.isoTable[c - 128];
            }
            sb.append((char) c);
        }
        return sb.toString();
    }
}
