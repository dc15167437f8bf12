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

    public abstract int valueAt(int frame);

    public abstract int nextValue();

    public abstract int reset();

    public abstract int lengthOf(int frame);

    public Effect(SpriteSet owner, int index, int flags) {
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
}
