/**
 * Writes a chosen option into the settings field picked by the inherited mode: 14 sets the level
 * (through Engine.applyLevel for 1 to 3 when it changes, directly for 0), 15 sets the detail and
 * 16 sets the sound, each accepting 0 to 2. Other options are ignored, and command -67 is sent to
 * the controller in every case.
 */
public final class ModeSelector extends ScrollBase {

    public final void scroll(int option) {
        int op = mode;
        Settings settings = Engine.settings();
        if (op == 14) {
            if (option == 1 || option == 2 || option == 3) {
                if (settings.level != option) Engine.applyLevel(option, settings);
            } else {
                if (option == 0) settings.level = option;
            }
        } else if (op == 15) {
            if (option == 0 || option == 1 || option == 2) {
                settings.detail = option;
            }
        } else if (op == 16) {
            if (option == 0 || option == 1 || option == 2) {
                settings.sound = option;
            }
        }
        Engine.controller().handleCommand(-67);
    }

    public final void deactivate() {}
}
