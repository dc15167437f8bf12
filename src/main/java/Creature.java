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

    public final boolean handleKeyDown(int opcode) {
        return super.handleKeyDown(opcode);
    }
}
