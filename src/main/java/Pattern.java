// The performer's poses: pose (0 playing, 1 worried, 2 on a streak; overdrive glows) picks which child of
// the performer panel shows, and cue flashes (overdrive ready, start, end) run for cueTime ms.
public class Pattern {
	public Panel view;
	public boolean charging;
	public boolean boosting;
	public boolean glowing;
	public int cueTime;

	public void beginCharge() {
		charging = true;
		show();
	}

	public void endCharge() {
		charging = false;
		show();
	}

	public void beginBoost() {
		boosting = true;
		show();
	}

	public void endBoost() {
		boosting = false;
		show();
	}

	public void playCue() {
		cueTime = 500;
		show();
	}

	public void playStart() {
		glowing = true;
		cueTime = 500;
		show();
	}

	public void playEnd() {
		glowing = false;
		cueTime = 500;
		show();
	}

	public void tick(int delta) {
		if (cueTime > 0) {
			cueTime -= delta;
			if (cueTime <= 0) {
				cueTime = 0;
				show();
			}
		}
	}

	// Shows the child for the pose: 0 playing, 1 worried, 2 streak, 3 overdrive, 4 a cue.
	public void show() {
		if (view == null) {
			return;
		}
		int pose = cueTime > 0 ? 4 : glowing ? 3 : boosting ? 2 : charging ? 1 : 0;
		for (int i = 0; i < view.childCount; i++) {
			GameUtil.setVisible(i == pose, view.children[i]);
		}
	}
}
