/**
 * Keeps a copy of the given bounds and an empty cache, and registers itself with GameUtil.
 */
public final class SaveSnapshot {
    public Region owner;
    public Rect copy;
    public int[] cache;

    public SaveSnapshot(Rect bounds) {
        this.cache = null;
        this.copy = new Rect(bounds);
        GameUtil.register(this);
    }
}
