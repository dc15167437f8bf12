public final class PendingLoad {
    public DataBuffer buffer;
    public int index;
    public Definition source;

    /**
     * Load form: source and a fresh buffer; the tier fields keep their defaults, with condition
     * -1.
     */
    public PendingLoad(Definition origin) {
        this.source = origin;
        this.buffer = new DataBuffer();
    }

    // As a career tier: its cells (entries and table are the same list), the star points that open it,
    // the cells to play to complete it and the tier to complete before its cells show (-1 for none).
    public final CellList cells = new CellList();
    public final CellList entries = cells;
    public final CellList table = cells;
    public int requiredPoints;
    public int target;
    public int condition = -1;

    /**
     * Tier form: source and buffer stay null.
     */
    public PendingLoad(int index, int requiredPoints, int target, int condition) {
        this.index = index;
        this.requiredPoints = requiredPoints;
        this.target = target;
        this.condition = condition;
    }
}
