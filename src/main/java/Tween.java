// Moves a target component by (dx, dy) over duration ms. Setting a target and elapsed = 0 starts it again
// from where the target stands; it runs as an Updatable (GameUtil.addUpdatable) or through advance.
public class Tween implements Updatable {
	public Component target;
	public int duration;
	public int elapsed;
	public short dx;
	public short dy;
	public short startX;
	public short startY;

	// Pack fields: duration, dx, dy (shorts).
	public void readFields(Reader reader) {
		duration = GameUtil.readShort(reader.input);
		dx = GameUtil.readShort(reader.input);
		dy = GameUtil.readShort(reader.input);
	}

	public void tick(int now, int delta) {
		advance(now, delta);
	}

	public void advance(int now, int delta) {
		// A positive duration ends once elapsed reaches it. Duration 0 runs a single step.
		if (target == null || elapsed >= duration && duration > 0) {
			return;
		}
		// The start point is taken on the first step, so a restart begins from where the target
		// stands.
		if (elapsed == 0) {
			startX = target.x;
			startY = target.y;
		}
		elapsed += delta;
		if (elapsed > duration) {
			elapsed = duration;
		}
		// Example: dx 30, elapsed 100, duration 300 moves 10. Duration 0 jumps the whole way.
		int x = startX + (duration == 0 ? dx : dx * elapsed / duration);
		int y = startY + (duration == 0 ? dy : dy * elapsed / duration);
		GameUtil.setPosition((short) x, (short) y, target);
		// With duration 0, elapsed stays clamped at 0. Each step would retake the start and jump
		// again, so the target is dropped.
		if (duration == 0) {
			target = null;
		}
	}
}
