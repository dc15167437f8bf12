public final class MixerScreen extends ScrollBase {

    public final void scroll(int dir) {
        super.scroll(dir);
        GameStateHolder g = (Engine.game()).state;
        for (int i = 0; i < g.pending.items.size(); i++) {
            CellList cells = ((PendingLoad) g.pending.items.elementAt(i)).cells;

            for (int j = 0; j < cells.items.size(); j++) {
                Cell p = (Cell) cells.items.elementAt(j);
                p.state = 5;

                int type = p.selector.getKind();
                if (type == 1) {
                    int n = p.value;
                    if (!(n >= 0 && n < 25)) {
                        n = p.value;
                        if (n == -1) {
                            int idx = p.selector.getSelected();
                            n = idx;
                        }
                        int val = n;
                        BitMask mem = p.owner.board.mask;
                        n = Engine.indexOf(val, mem);
                        if (n >= 0) {
                            Engine.removeAt(n, mem);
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
