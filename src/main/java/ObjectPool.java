/**
 * Holds PoolEntry slots, 20 by default, all starting null, with mode set to 1 and count and size
 * at 0.
 */
public final class ObjectPool {

    public int count;
    public int mode;
    public PoolEntry[] entries = null;
    public int size;

    public ObjectPool() {
        this(20);
    }

    private ObjectPool(int i) {
        mode = 1;
        entries = new PoolEntry[i];
        for (int j = 0; j < entries.length; j++) {
            entries[j] = null;
        }
    }
}
