public final class ModeSelector extends ScrollBase {

    public final void scroll(int dir) {
        int op = mode;
        Settings settings = Engine.settings();
        if (op == 14) {
            if (dir == 1 || dir == 2 || dir == 3) {
                if (settings.level != dir) Engine.applyLevel(dir, settings);
            } else {
                if (dir == 0) settings.level = dir;
            }
        } else if (op == 15) {
            if (dir == 0 || dir == 1 || dir == 2) {
                settings.detail = dir;
            }
        } else if (op == 16) {
            if (dir == 0 || dir == 1 || dir == 2) {
                settings.sound = dir;
            }
        }
        Engine.controller().handleCommand(-67);
    }

    public final void deactivate() {}
}
