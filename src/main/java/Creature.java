public class Creature extends Scene {
    public int remaining;

    /**
     * Once remaining reaches 0 or below, the music stops and -71 goes to acceptInput. remaining is
     * in the same units as delta.
     */
    public final void update(int now, int delta) {
        remaining -= delta;
        if (remaining <= 0) {
            GameUtil.stop(music);
            acceptInput(-71);
        }
    }

    public Creature(int id, int resourceId, int remaining) {
        super(id, resourceId);
        this.remaining = remaining;
        flags |= ENDS_ITSELF;
    }

    public void enter() {
        super.enter();
        // A scene made with no time left never starts its music.
        if (remaining > 0) {
            GameUtil.start(music);
        }
    }

    // The song intro it shows (MapScreen): the chosen song's title and band come in while its art slides in.
    public MapScreen intro;

    public void start() {
        super.start();
        intro = new MapScreen();
        intro.player = new Playback();
        intro.player.audio = music;
        intro.load();
        int song = GameUtil.getProfile().level;
        // A negative profile level shows catalog entry 0.
        LevelData level = GameUtil.catalog().entries[song < 0 ? 0 : song];
        GameUtil.setText(level.name, true, intro.titleText);
        GameUtil.setText(level.description, true, intro.artistText);
        GameUtil.attachPlayer(intro);
        intro.show();
        GameUtil.addUpdatable(intro);
    }

    public void dispose() {
        // This reverses start: the intro leaves the update list, then its player is released, then
        // the base scene is disposed.
        GameUtil.removeUpdatable(intro);
        GameUtil.releasePlayer(intro);
        super.dispose();
    }

    // The intro's back action: the back key takes its command (the scene has no way back of its own).
    public boolean onKey(int key) {
        if (key == GameUtil.KEY_SOFT_RIGHT && intro != null && intro.backAction != null) {
            return acceptInput(intro.backAction.command);
        }
        return super.onKey(key);
    }

    public final boolean handleKeyDown(int key) {
        return super.handleKeyDown(key);
    }
}
