// A stopwatch: while started (GameUtil.start) the frame loop adds each frame's milliseconds to elapsed.
public class Animator extends EventListener {
	public int elapsed;

	public void seek(int time) {
		elapsed = time;
	}

	public void onAction(int time, int delta) {
		elapsed += delta;
	}
}
