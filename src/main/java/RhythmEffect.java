// Scoring of the rhythm part (see Effect); the drums are Histogram.
public final class RhythmEffect extends Effect {
    public RhythmEffect(SpriteSet set, int difficulty, int maxScore) {
        super(set, difficulty, maxScore);
    }

    public final int valueAt(int notes) {
        return (values[0] + values[1] + values[2]) * 100 / notes;
    }

    public final int nextValue() {
        return 4;
    }

    public final int reset() {
        return GameUtil.tables[1][index];
    }

    public final int lengthOf(int multiplier) {
        return GameUtil.durationOf(multiplier);
    }
}
