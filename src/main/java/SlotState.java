/**
 * Per-slot state: index, slot and count start at -1 and col at 0, while history, anchor, pattern
 * and sprite start unset.
 */
public final class SlotState {

    public int         count;
    public int         slot;
    public int         col;
    public int         index;
    public int[]       history     = null;

    public SpriteSet   anchor;
    public Pattern     pattern;
    public Panel       sprite;

    public SlotState() {
        index = -1;
        slot = -1;
        col = 0;
        count = -1;
    }
}
