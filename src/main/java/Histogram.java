public final class Histogram extends Effect {
    public Histogram(SpriteSet set, int bounds, int duration) {
        super(set, bounds, duration);
    }

    public final int valueAt(int time) {
        return ((this.values[0] + this.values[2]) + this.values[1]) * 100 / time;
    }

    public final int nextValue() {
        return 4;
    }

    public final int reset() {
        return GameUtil.tables[3][this.index];
    }

    public final int lengthOf(int index) {
        return GameUtil.durationOf(index);
    }
}
