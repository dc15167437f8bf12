import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveTest extends MidpTest
{
    private static byte[] record(byte[] payload)
    {
        byte[] data = new byte[payload.length + 4];
        System.arraycopy(payload, 0, data, 4, payload.length);
        int sum = (int) GameUtil.checksum(data, 4, payload.length);
        data[0] = (byte) (sum >> 24);
        data[1] = (byte) (sum >> 16);
        data[2] = (byte) (sum >> 8);
        data[3] = (byte) sum;
        return data;
    }

    @Test
    public void aRecordWithItsChecksumLoadsAndACorruptedOneIsRefused()
    {
        byte[] data = record(new byte[] { 7, 1, 2, 3, 4, 5 });
        TextBuffer name = new TextBuffer("savetest");
        assertTrue(GameUtil.writeRecord(name, data, 0, data.length));

        PersistentBuffer loaded = new PersistentBuffer(name, (byte) 0, 0);
        assertTrue(loaded.valid);
        assertEquals(4, loaded.position);
        assertArrayEquals(data, loaded.buffer);

        data[6] ^= 0x40;
        GameUtil.writeRecord(name, data, 0, data.length);
        assertFalse(new PersistentBuffer(name, (byte) 0, 0).valid);
    }

    @Test
    public void noRecordMeansNoSave()
    {
        assertFalse(new PersistentBuffer(new TextBuffer("nosuchstore"), (byte) 0, 0).valid);
    }
}
