/**
 * Holds a fixed array of PoolItem slots, twenty when built with the no-argument constructor, all
 * starting null, and starts the generation counter at 1.
 */
public final class ArrayPool {
    public int count;
    public int generation;
    public int mark;
    public PoolItem[] items = null;

    public ArrayPool() {
        this(20);
    }

    private ArrayPool(int size) {
        this.generation = 1;
        this.items = new PoolItem[size];
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = null;
        }
    }
}
