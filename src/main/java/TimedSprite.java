/**
 * An image view that hides itself on attach and shows a timed flash. startTimer shows it with 500
 * units; tick counts this down by each delta and hides it on expiry. reset shows it with no
 * countdown, and stopTimer hides it at once. The mode methods choose frame 0, 1 or 2 (deactivate
 * also picks 0). drawLayers draws twelve tiles from frameData before the base drawing.
 */
public final class TimedSprite extends ImageView {
    public int timer;
    public short[] frameData;

    public final void onAttach(Animator renderer) {
        super.onAttach(renderer);
        GameUtil.setVisible(false, this);
    }

    public final void reset() {
        timer = 0;
        GameUtil.setVisible(true, this);
    }

    public final void startTimer() {
        timer = 500;
        GameUtil.setVisible(true, this);
    }

    public final void stopTimer() {
        GameUtil.setVisible(false, this);
    }

    public final void tick(int tick, int delta) {
        if (timer > 0) {
            timer -= delta;
            // Landing exactly on 0 is turned into -1 so that the check below hides the view. An
            // overshoot is hidden the same way: 500 minus 300 twice gives -100. In both cases
            // timer returns to 0.
            if (timer == 0) {
                timer = -1;
            }
        }
        if (timer < 0) {
            timer = 0;
            GameUtil.setVisible(false, this);
        }
    }

    public final void activateMode2() {
        GameUtil.setFrame(2, this);
    }

    public final void activateMode0() {
        GameUtil.setFrame(0, this);
    }

    public final void drawLayers(Clip clip) {
        // Every tile call passes the view's height as px, together with frameData and the clip.
        short px = (short) (height - 0);
        GameUtil.drawTile((short) 78, (short) 0, (short) 18, px, frameData, clip);
        GameUtil.drawTile((short) 79, (short) 0, (short) 19, px, frameData, clip);
        GameUtil.drawTile((short) 80, (short) 0, (short) 20, px, frameData, clip);

        GameUtil.drawTile((short) 142, (short) 0, (short) 123, px, frameData, clip);
        GameUtil.drawTile((short) 143, (short) 0, (short) 124, px, frameData, clip);
        GameUtil.drawTile((short) 144, (short) 0, (short) 125, px, frameData, clip);

        GameUtil.drawTile((short) 206, (short) 0, (short) 228, px, frameData, clip);
        GameUtil.drawTile((short) 207, (short) 0, (short) 229, px, frameData, clip);
        GameUtil.drawTile((short) 208, (short) 0, (short) 230, px, frameData, clip);

        GameUtil.drawTile((short) 272, (short) 0, (short) 332, px, frameData, clip);
        GameUtil.drawTile((short) 273, (short) 0, (short) 333, px, frameData, clip);
        GameUtil.drawTile((short) 274, (short) 0, (short) 334, px, frameData, clip);

        // The base layers are drawn after the twelve tiles.
        super.drawLayers(clip);
    }

    public final void activateMode1() {
        GameUtil.setFrame(1, this);
    }

    public final void deactivate() {
        GameUtil.setFrame(0, this);
    }
}
