public final class PendingLoad {
    public DataBuffer buffer;
    public int index;
    public Definition source;

    public PendingLoad(Definition origin) {
        this.source = origin;
        this.buffer = new DataBuffer();
    }
}
