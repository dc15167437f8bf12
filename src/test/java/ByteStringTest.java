/*
 * Checks ByteString.toString on hand-built strings whose text starts at offset 1: encoding 0 reads
 * big-endian UTF-16 pairs, and encoding 1 reads single bytes through a table.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteStringTest
{
    private static ByteString text(byte[] bytes, int length, int encoding)
    {
        ByteString s = new ByteString();
        s.bytes = bytes;
        s.offset = 1;
        s.length = (short) length;
        s.encoding = (byte) encoding;
        return s;
    }

    @Test
    public void utf16IsReadAsBigEndianPairs()
    {
        // Offset 1 skips the leading 9, so (0,'A') gives 'A' and (0x20,0x74) gives U+2074: two
        // pairs for length 2.
        assertEquals("A\u2074", text(new byte[] { 9, 0, 'A', 0x20, 0x74 }, 2, 0).toString());
    }

    @Test
    public void isoTextMapsTheHighHalfThroughTheTable()
    {
        // 0x80 is the euro sign in the table, 0xE9 stays e-acute
        assertEquals("a\u20ac\u00e9", text(new byte[] { 0, 'a', (byte) 0x80, (byte) 0xE9 }, 3, 1).toString());
    }
}
