public abstract class Effect {
    public int index;
    public int[] values;
    public int phase;
    public int step;
    public int delay;
    public int count;
    public int baseValue;
    public int currentValue;
    public int minValue;
    public int maxValue;
    public int target;
    public int flags;
    public SpriteSet owner;

    public abstract int valueAt(int notes);

    public abstract int nextValue();

    public abstract int reset();

    public abstract int lengthOf(int multiplier);

    public Effect(SpriteSet owner, int index, int flags) {
        // All eleven counters start at 0. The multiplier baseValue starts at 1, with minValue 1
        // and maxValue 7800.
        values = new int[11];
        this.index = index;
        this.maxValue = 7800;
        this.flags = flags;
        this.owner = owner;
        this.minValue = 1;
        this.baseValue = 1;
        this.phase = 1;
        this.currentValue = 0;
        this.target = 0;
        this.count = 0;
        this.phase = 1;
        this.step = 0;
        this.maxValue = 7800;
        this.minValue = 1;
        this.baseValue = 1;
        this.currentValue = 0;
        for (int i = 0; i < 11; i++) {
            values[i] = 0;
        }
    }

    // The scoring of a song part (GameUtil.playEffect): index is the difficulty, flags the base score of all
    // notes (each note 25, sustains 3 a sixteenth), owner the screen's event sink. values[0..2] count the hits
    // (0 plain, 1 in an overdrive phrase, 2 while overdrive runs), values[3] the sustain ticks, values[4] the
    // misses, values[5] the wrong presses. baseValue is the multiplier, step the hits towards the next one.
    // valueAt(n) is the accuracy over n notes, nextValue() the top multiplier, reset() the crowd meter lost
    // on a miss, lengthOf(m) the hits from multiplier m to the next.
    public int score;
    // notes hit in a row
    public int combo;
    // stars 0..5
    public int rank;
    // crowd meter 0..10000; 0 fails the song
    public int energy = 5000;
    // overdrive runs: points and crowd gains count double
    public boolean active;

    // Hits in percent of n notes.
    public int accuracy(int n) {
        // With no notes this gives 0 without calling valueAt, so valueAt is only reached here with
        // n above 0.
        return n > 0 ? valueAt(n) : 0;
    }
}
