public final class UnitState extends ScrollBase {
    public int level;
    /**
     * Three entries each, indexed by lane in GunTurret.
     */
    public int[] counters = new int[3];
    public boolean[] flags = new boolean[3];
    public int index;

    // The names LevelScreen2 uses: values = counters, marked = flags.
    public final int[] values = counters;
    public final boolean[] marked = flags;
}
