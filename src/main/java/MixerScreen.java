/**
 * After the inherited scroll, opens every cell of every pending load in the game state. For
 * selectors of kind 1 whose value lies outside 0 to 24, it settles the value, asking the selector
 * when the value is -1. It then removes that value from the owner's board mask if present and
 * unmarks that level. Finally it marks six flag slots dirty and sends command -67 to the
 * controller.
 */
public final class MixerScreen extends ScrollBase {

    public final void scroll(int dir) {
        super.scroll(dir);
        GameStateHolder career = Engine.game().state;
        for (int i = 0; i < career.pending.items.size(); i++) {
            CellList cells = ((PendingLoad) career.pending.items.elementAt(i)).cells;

            for (int j = 0; j < cells.items.size(); j++) {
                Cell p = (Cell) cells.items.elementAt(j);
                p.state = Cell.STATE_OPEN;

                int type = p.selector.getKind();
                if (type == 1) {
                    int n = p.value;
                    // Values 0 to 24 are kept as they are; -1 means none is chosen yet, so the
                    // selector supplies one.
                    if (n < 0 || n >= 25) {
                        n = p.value;
                        if (n == -1) {
                            n = p.selector.getSelected();
                        }
                        int val = n;
                        BitMask pool = p.owner.board.mask;
                        n = Engine.indexOf(val, pool);
                        if (n >= 0) {
                            Engine.removeAt(n, pool);
                        }
                        Engine.markLevel(val, false, Engine.levels());
                        p.value = val;
                    }
                }
            }
        }

        Flags m = Engine.flags();
        for (int k = 0; k < 6; k++) {
            m.dirty[k] = true;
        }
        Engine.controller().handleCommand(-67);
    }
}
