/**
 * A scene that opens over others. On pause it rewinds counterLabel to 0, starts it, and plays the
 * timeout sound on freshly stopped and reset session audio. While counterLabel runs, every input
 * is consumed. isDone stays false until the counter stops or reaches 1500 elapsed, unless
 * GameUtil.canProceed is false. On enter, scene 30 shows its tutorial dialog once, guarded by a
 * shown flag.
 */
public class TimedScene extends Scene {
    public int timeout = 0;
    public Animator counterLabel;

    public final boolean shouldBlockInput() {
        return true;
    }

    public void pause() {
        super.pause();
        GameUtil.setFocus((Component) (MainScreen) GameUtil.stage.root, GameUtil.stage.root);
        counterLabel.seek(0);
        GameUtil.start((EventListener) counterLabel);
        refreshTimer();
    }

    public final boolean isDone() {
        boolean ready = GameUtil.canProceed();
        // A counter running at 1200 gives done false; once it reaches 1500 or stops, done is true.
        boolean done = !(GameUtil.isRunning((EventListener) counterLabel) && counterLabel.elapsed < 1500);
        return !ready || done;
    }

    public final void exit() {
        // Calls the base pause directly, so the counter restart and timeout sound of this class's
        // pause are skipped.
        super.pause();
    }

    public void refreshTimer() {
        SoundPlayer audio = ((MainScreen) GameUtil.stage.root).session.audio;
        GameUtil.stopAudio(audio);
        GameUtil.resetAudio(audio);
        GameUtil.play(timeout, false, audio);
    }

    public void initialize() {
        super.initialize();
    }

    public TimedScene(int id, int screen) {
        super(id, screen);
        flags |= OPENS_OVER;
    }

    public void dispose() {
        super.dispose();
        GameUtil.stop(counterLabel);
        counterLabel = null;
    }

    public void load() {
        super.load();
        counterLabel = new Animator();
    }

    public boolean isReady() {
        return super.isReady();
    }

    public boolean acceptInput(int key) {
        boolean handled = false;
        if (GameUtil.isRunning((EventListener) counterLabel)) {
            // Input is swallowed for as long as the counter animator runs.
            handled = true;
        }
        return handled || super.acceptInput(key);
    }

    public void enter() {
        super.enter();
        TutorialFlags settings = ((MainScreen) GameUtil.stage.root).session.tutorials;
        // Only scene 30 maps to slot 0, and slot 1 never shows a dialog, so param is always 170
        // when one appears.
        int slot = sceneId != 30 ? 1 : 0;
        if (slot != 1 && !settings.shown[slot]) {
            int param = -1;
            if (slot == 0) {
                param = 170;
            }
            GameUtil.showDialog(GameUtil.dialogAt(GameUtil.lookup(-2143846307), param), (byte) 0);
            settings.shown[slot] = true;
        }
    }

    public final void onResize() {
        super.onResize();
        counterLabel.seek(0);
    }
}
