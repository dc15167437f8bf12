public final class RecordReader extends ImageResource {

    /**
     * Reads the header first, since decode needs its format, then the encoded bytes; the buffer is
     * dropped afterwards.
     */
    public final void read(DataSource source) {
        ImageHeader h = (ImageHeader) Engine.readObject((byte)21, true, false, source);
        width = h.width;
        height = h.height;
        byte[] data = (byte[]) Engine.readObject((byte)33, false, false, source);
        Engine.decode(h.format, data, this);
        buffer = null;
    }

    // Encoded bytes of the image while they are read.
    public byte[] buffer;
}
