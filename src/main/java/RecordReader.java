public final class RecordReader extends ImageResource {

    public final void read(DataSource resourceType) {
        byte[] data;
        ImageHeader h = (ImageHeader) (Engine.readObject((byte)21, true, false, resourceType));
        width = h.width;
        height = h.height;
        data = (byte[]) Engine.readObject((byte)33, false, false, resourceType);
        Engine.decode(h.format, data, this);
        buffer = null;
    }

    // Encoded bytes of the image while they are read.
    public byte[] buffer;
}
