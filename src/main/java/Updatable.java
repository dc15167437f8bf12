// Something the frame loop advances: tick(time, delta) with the loop's clock and the milliseconds since the last frame.
public interface Updatable {
	public void tick(int time, int delta);
}
