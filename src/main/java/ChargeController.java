public final class ChargeController extends EventListener {
    public int phase;
    public Clip primary;
    public Drawable[] slots = new Drawable[5];
    public Animation gate;
    public Widget target;
    public Clip secondary;

    public final void onAction(int shortcut, int cooldown) {
        if (!GameUtil.isIdle(this.gate)) {
            // After 500 time units the gate resets and both clips rewind
            if (this.gate.time >= 500) {
                Animation anim = this.gate;
                anim.time = 0;
                anim.stopped = true;
                this.gate.time = 0;
                Sequence second = this.secondary;
                second.source = null;
                second.loop = second.loop;
                second.position = 0;
                Sequence first = this.primary;
                first.source = null;
                first.loop = first.loop;
                first.position = 0;
            } else {
                this.gate.advance(shortcut, cooldown);
            }
        }
        super.onAction(shortcut, cooldown);
    }

    public ChargeController() {
        for (int i = 0; i < 5; i++) {
            this.slots[i] = null;
        }
    }
}
