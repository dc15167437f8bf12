/**
 * A sprite whose motion settings come through a chain of constructors. Each shorter constructor
 * fills the remaining values with false or 0, except the no-argument one, which turns repeat on.
 * All of them end in the six-argument constructor, which stores the settings and creates a fresh
 * Motion. move checks shouldMoveBack before shouldMoveForward.
 */
public final class MovingSprite extends BaseSprite {

	public short flags;
	public int speed;
	public int range;
	public int lifetime;

	public MovingSprite() {
		this(true);
	}

	private MovingSprite(boolean repeat, boolean mirrored, int lifetime) {
		this(repeat, mirrored, lifetime, 0);
	}

	private MovingSprite(boolean repeat, boolean mirrored, int lifetime, int speed) {
		this(repeat, mirrored, lifetime, speed, 0);
	}

	public MovingSprite(boolean repeat, boolean mirrored, int lifetime, int speed, int range) {
		this(repeat, mirrored, lifetime, speed, range, 0);
	}

	private MovingSprite(boolean repeat) {
		this(repeat, false);
	}

	private MovingSprite(boolean repeat, boolean mirrored) {
		this(repeat, mirrored, 0);
	}

	private MovingSprite(boolean repeat, boolean mirrored, int lifetime, int speed, int range, int unused) {
		this.lifetime = lifetime;
		this.speed = speed;
		this.range = range;
		this.motion = new Motion();
		this.repeat = repeat;
		this.mirrored = mirrored;
	}

	public final void move() {
		if(GameUtil.shouldMoveBack(this)) {
			this.interval = this.speed;
			// Moving back negates range. Both branches load the same interval, state and duration
			// before starting the sprite as a listener.
			this.step = -this.range;
			this.state = 1;
			this.duration = this.lifetime;
			GameUtil.start((EventListener)this);
		} else if(GameUtil.shouldMoveForward((BaseSprite)this)) {
			this.interval = this.speed;
			this.step = this.range;
			this.state = 1;
			this.duration = this.lifetime;
			GameUtil.start((EventListener)this);
		}

	}
}
