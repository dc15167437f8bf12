/**
 * A timed scene whose left and right actions move a cursor around a ring of total positions. start
 * sets up three icons, adds up the record lengths from a resource table, and adds the limit entry
 * to that sum to give total. Command 176 is handled by calling onKeyPressed(-58).
 */
public final class WaveSelector extends TimedScene {
    public int limit;
    public FrameLayout layout;
    public int total;
    public int count;
    public int sum;
    public int cursor;

    public WaveSelector() {
        super(59, 1081377);
    }

    public final boolean onKeyPressed(int command) {
        boolean handled = false;
        switch (command) {
            case 176:
                onKeyPressed(-58);
                handled = true;
                break;
        }
        if (handled || super.onKeyPressed(command)) {
            return true;
        }
        return false;
    }

    public final void load() {
        super.load();
        this.layout = GameUtil.getFrame(GameUtil.loadResources(1081377), 3);
    }

    public final void start() {
        super.start();
        Icon[] views = new Icon[3];
        views[0] = GameUtil.getIcon(GameUtil.loadResources(3211362), 14);
        views[1] = null;
        views[2] = GameUtil.getIcon(GameUtil.loadResources(3211362), 4);
        GameUtil.setIcons(views, (short) 3, this.layout);
        this.count = ((Integer) GameUtil.getEntry(0, GameUtil.loadResources(-2144174063))).intValue();
        // Each record is its length followed by two header entries
        int offset = 2;
        // Lengths are read from offset 2 and each jump skips the record plus two entries; lengths
        // 3 and 5 are read at offsets 2 and 7, and sum becomes 8.
        for (int i = 0; i < this.count; i++) {
            int value = ((Integer) GameUtil.getEntry(offset, GameUtil.loadResources(-2144174063))).intValue();
            offset += value + 2;
            this.sum += value;
        }
        this.limit = ((Integer) GameUtil.getEntry(49, GameUtil.loadResources(-2144174063))).intValue();
        // total is at least limit, and the cursor below wraps within 0 to total minus 1.
        this.total = this.sum + this.limit;
        GameUtil.refreshSelector(this);
    }

    public final boolean handleAction(int direction) {
        boolean handled = false;
        switch (direction) {
            case GameUtil.KEY_LEFT:
            case GameUtil.KEY_RIGHT:
                this.cursor = direction == GameUtil.KEY_RIGHT ? this.cursor + 1 : this.cursor - 1;
                // The cursor wraps at both ends: with total 10, moving right from 9 goes to 0 and
                // moving left from 0 goes to 9.
                this.cursor = this.cursor < 0 ? this.total - 1 : this.cursor == this.total ? 0 : this.cursor;
                GameUtil.refreshSelector(this);
                handled = true;
                break;
        }
        if (handled || super.handleAction(direction)) {
            return true;
        }
        return false;
    }
}
