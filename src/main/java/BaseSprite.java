// A marquee run by the frame loop: every interval ms the motion's content moves step pixels; a move ends at
// either end of the motion, then the sprite waits duration ms and asks move() for the next move.
public class BaseSprite extends EventListener {
	public Motion motion;
	public boolean repeat;
	public boolean mirrored;
	public int interval;
	public int step;
	// 0 idle, 1 moving, 2 waiting
	public int state;
	public int duration;
	public int carry;
	public int waited;

	public void onAction(int time, int delta) {
		if (state == 1) {
			carry += delta;
			// Several steps may run in one frame when delta spans several intervals. interval > 0
			// keeps the loop from running forever.
			while (state == 1 && interval > 0 && carry >= interval) {
				carry -= interval;
				int offset = motion.offset + step;
				// The offset is clamped at either end, and reaching an end switches to waiting.
				if (offset <= 0) {
					offset = 0;
					state = 2;
				} else if (offset >= motion.limit) {
					offset = motion.limit;
					state = 2;
				}
				motion.offset = offset;
				if (motion.content != null) {
					// The content moves left as the offset grows: x = home - offset.
					GameUtil.setPosition((short) (motion.home - offset), motion.content.y, motion.content);
				}
			}
			if (state == 2) {
				// The wait starts from zero, and any time left over from the move is dropped.
				waited = 0;
				carry = 0;
			}
		} else if (state == 2) {
			waited += delta;
			if (waited >= duration) {
				state = 0;
				// a full back-and-forth ends here unless the sprite repeats
				if (motion.offset == 0 && !repeat && !mirrored) {
					GameUtil.stop(this);
					return;
				}
				move();
				// state is still 0 when move() found no next move, so the sprite leaves the loop.
				if (state == 0) {
					GameUtil.stop(this);
				}
			}
		}
	}

	// Starts the next move when there is one (MovingSprite); the base has none.
	public void move() {
		// The base moves only forward from offset 0, 1 pixel every 33 ms.
		if (GameUtil.shouldMoveForward(this)) {
			interval = 33;
			step = 1;
			state = 1;
			GameUtil.start(this);
		}
	}
}
