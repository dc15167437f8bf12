public class Creature extends Scene {
    public int health;

    public final void update(int index, int amount) {
        health -= amount;
        if (health <= 0) {
            GameUtil.stop(music);
            acceptInput(-71);
        }
    }

    public Creature(int id, int type, int health) {
        super(id, type);
        this.health = health;
        flags |= 1;
    }

    public void enter() {
        super.enter();
        if (health > 0) {
            GameUtil.start((EventListener) music);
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
        LevelData level = GameUtil.catalog().entries[song < 0 ? 0 : song];
        GameUtil.setText(level.name, true, intro.titleText);
        GameUtil.setText(level.description, true, intro.artistText);
        GameUtil.attachPlayer(intro);
        intro.show();
        GameUtil.addUpdatable(intro);
    }

    public void dispose() {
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

    public final boolean handleKeyDown(int opcode) {
        return super.handleKeyDown(opcode);
    }
}
