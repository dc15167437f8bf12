/**
 * Cycles a label through blank, one, two and three dots, one step per 300 ms of accumulated tick
 * time while the screen is SHOWN; in every other state, ticking is left to the superclass. onInit
 * fetches the label from the skin resource. show turns interaction off and registers the screen as
 * a ticker before showing it. refreshView places the label centred just under the hud inside the
 * box and grows the box by the label's height. detachLabel unparents and drops the label before
 * the inherited detach.
 */
public final class DotsAnimation extends GameScreen2 {

    public Group       label;
    public TextBuffer  text = new TextBuffer();
    public int phase = 3;
    public int elapsed;

    public final void tick(int now, int delta) {
        if(state == SHOWN) {
            elapsed += delta;
            // Subtracting 300 instead of zeroing keeps the remainder, so a 350 ms delta leaves 50
            // toward the next step. Only one step is taken per tick, however large the delta.
            if(elapsed >= 300) {
                elapsed -= 300;
                // phase starts at 3, so the first step wraps to 0 and shows empty text.
                phase = (phase + 1) % 4;
                TextBuffer textbuffer = text;
                Engine.assign(Engine.text(""), textbuffer);
                TextBuffer textbuffer1;
                switch(phase) {
                case 0:
                    textbuffer1 = text;
                    Engine.assign(Engine.text(""), textbuffer1);
                    break;
                case 1:
                    textbuffer1 = text;
                    Engine.assign(Engine.text("."), textbuffer1);
                    break;
                case 2:
                    textbuffer1 = text;
                    Engine.assign(Engine.text(". ."), textbuffer1);
                    break;
                case 3:
                    textbuffer1 = text;
                    Engine.assign(Engine.text(". . ."), textbuffer1);
                    break;
                }
                Group group = label;
                Engine.setText(new TextBuffer(text), true, group);
                return;
            }
        } else {
            super.tick(now, delta);
        }
    }

    public final void onInit() {
        super.onInit();
        label = Engine.labelAt(skin.resource, 2);
    }

    public final void detachLabel() {
        if (label != null) {
            Engine.setParent((Panel) null, (Component) label);
            label = null;
        }
        super.detachLabel();
    }

    public final void show() {
        interactive = false;
        style = 219;
        Engine.addTicker((Ticker) this);
        super.show();
    }

    public final void refreshView() {
        Engine.prepare(this);
        Engine.setText(new TextBuffer(title), true, hud);
        Engine.setParent(box, label);
        Engine.setText(new TextBuffer(text), true, label);
        // The label is centred horizontally under the hud; e.g. a hud width of 200 and a label
        // width of 60 give x 70 and y equal to the hud height.
        Engine.setPosition((short) (hud.width - label.width >> 1),
            hud.height, label);
        Engine.setSize(box.width,
            (short) (hud.height + label.height), box);
    }
}
