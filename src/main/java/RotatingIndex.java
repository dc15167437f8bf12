public final class RotatingIndex extends Selector {

    public Item source;

    public final int getSelected() {
        Item ind = source;
        int val = Engine.random(false);
        return Engine.levelAt(val % Engine.countOf(source.levels), ind);
    }

    public RotatingIndex(Item ind) {
        source = ind;
    }

    public final int getKind() {
        return 1;
    }
}
