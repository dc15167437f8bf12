/**
 * On each tick, stores the frame delta in a 50-entry ring buffer. From the buffer's total and its
 * longest entry it shows a rate and a second figure in the label at child 1 of the view panel. The
 * text is rewritten only when the rate changes or when falling back to the fixed 60 text.
 */
public final class RateMeter extends HudElement {

    public final void tick(int time, int delta) {
        int[] samples = this.samples;
        samples[cursor++] = delta;
        if (cursor == 50) {
            cursor = 0;
        }
        int total = 0;
        int longest = 0;
        for (int i = 0; i < 50; i++) {
            total += samples[i];
            if (samples[i] > longest) {
                longest = samples[i];
            }
        }
        TextBuffer s = null;
        // A total above 16 needs at least one positive sample, so longest is nonzero in the
        // division below.
        if (total > 16) {
            // Works out to 50000 / total; e.g. a total of 1000 gives 12800000 / 16000 = 800,
            // shifted right by 4 to 50, and a longest of 25 gives 640 >> 4 = 40.
            int rate = (int) (((long) 800000 << 4) / (total << 4)) >> 4;
            if (rate != lastRate) {
                lastRate = rate;
                s = new TextBuffer(rate);
                Engine.append(Engine.text(" - ").chars, s);
                Engine.append(new TextBuffer(16000 / longest >> 4).chars, s);
            }
        } else if (lastRate != 60) {
            lastRate = 60;
            s = Engine.text(">");
            Engine.append(new TextBuffer(60).chars, s);
        }
        if (s != null) {
            Engine.setText(s, true, (Group) Engine.childAt(1, view.panel));
        }
    }

    public int[] samples = null;
    public int lastRate = -1;
    public int cursor;

    public RateMeter() {
        color = 2916441;
        samples = new int[50];
    }

    /**
     * With lastRate at -1, any computed rate differs from it, so the next tick rewrites the text;
     * the zero delta also goes into the buffer.
     */
    public final void reset() {
        lastRate = -1;
        tick(0, 0);
    }
}
