// GunTurret's stage: sprite is the highway panel the gems run on (its child 0, a panel, is the performer
// with a child per pose), meter the performer's loop (its sequence is the tempo level, GameUtil.currentLevel),
// mode 0 playing, 1 the crowd is unhappy, 2 a streak; animator shows the poses and cues.
// Each step sends the play time (event 10) to the screen.
public class PlayerController {
	public Panel sprite;
	public Animation meter;
	public int mode;
	public Pattern animator = new Pattern();
	public SpriteSet events;
	public int time;

	public void step(int time, int delta) {
		this.time = time;
		if (meter != null) {
			meter.update(time, delta);
		}
		animator.tick(delta);
		if (events != null) {
			events.send(10, time);
		}
	}
}
