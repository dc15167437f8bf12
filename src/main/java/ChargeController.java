public final class ChargeController extends EventListener {
    public int count;
    public Tween runnerTween;
    public Drawable[] icons = new Drawable[5];
    public Animation animation;
    public Panel runner;
    public Tween iconTween;

    public final void onAction(int time, int delta) {
        if (!GameUtil.isIdle(this.animation)) {
            // After 500 ms the gate resets and both tweens rewind
            if (this.animation.time >= 500) {
                Animation anim = this.animation;
                anim.time = 0;
                anim.stopped = true;
                this.animation.time = 0;
                Tween second = this.iconTween;
                // Clearing the target and zeroing elapsed rewinds each tween, so the next cycle
                // starts from its first frame.
                second.target = null;
                second.elapsed = 0;
                Tween first = this.runnerTween;
                first.target = null;
                first.elapsed = 0;
            } else {
                this.animation.advance(time, delta);
            }
        }
        // The superclass handler runs every frame, whether or not the gate animation is idle.
        super.onAction(time, delta);
    }

    public ChargeController() {
        // All five icon slots start empty.
        for (int i = 0; i < 5; i++) {
            this.icons[i] = null;
        }
    }

    // Each frame of the loop: the tweens move the runner and the lit icon, then the gate runs (onAction).
    public final void update(int time, int delta) {
        // Either tween may be unset; a null one is skipped, but onAction still runs.
        if (this.runnerTween != null) {
            this.runnerTween.advance(time, delta);
        }
        if (this.iconTween != null) {
            this.iconTween.advance(time, delta);
        }
        onAction(time, delta);
    }
}
