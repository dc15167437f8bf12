/**
 * Reports kind 1 and returns a random level from its source item on each getSelected call, so
 * repeated calls can differ.
 */
public final class RotatingIndex extends Selector {

    public Item source;

    public final int getSelected() {
        return Engine.levelAt(Engine.random(false) % Engine.countOf(source.levels), source);
    }

    public RotatingIndex(Item pool) {
        source = pool;
    }

    public final int getKind() {
        return 1;
    }
}
