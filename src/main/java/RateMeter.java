public final class RateMeter extends HudElement {

    public final void tick(int val, int value1) {
        int[] samples = this.samples;
        samples[cursor++] = value1;
        if (cursor == 50) {
            cursor = 0;
        }
        int val2 = 0;
        int val3 = 0;
        for (int i = 0; i < 50; i++) {
            val2 += samples[i];
            if (samples[i] > val3) {
                val3 = samples[i];
            }
        }
        TextBuffer s = null;
        if (val2 > 16) {
            int val4 = (int) (((long) 800000 << 4) / (val2 << 4)) >> 4;
            if (val4 != lastRate) {
                lastRate = val4;
                s = new TextBuffer(val4);
                Engine.append(Engine.text(" - ").chars, s);
                Engine.append(new TextBuffer(16000 / val3 >> 4).chars, s);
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

    public final void reset() {
        lastRate = -1;
        tick(0, 0);
    }
}
