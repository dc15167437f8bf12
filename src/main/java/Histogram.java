/**
 * An Effect whose valueAt gives the first three values as a percentage of notes (3+4+3 over 20
 * gives 50), with nextValue fixed at 4 and reset reading tables[3].
 */
public final class Histogram extends Effect {
    public Histogram(SpriteSet set, int difficulty, int maxScore) {
        super(set, difficulty, maxScore);
    }

    public final int valueAt(int notes) {
        return (this.values[0] + this.values[2] + this.values[1]) * 100 / notes;
    }

    public final int nextValue() {
        return 4;
    }

    public final int reset() {
        return GameUtil.tables[3][this.index];
    }

    public final int lengthOf(int multiplier) {
        return GameUtil.durationOf(multiplier);
    }
}
