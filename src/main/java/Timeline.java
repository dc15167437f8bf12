// A timed run: position goes from 0 to end (= length, set from duration by prepare) while running.
// The play screens' intro and countdown (LevelScreen2.player, RaceLevel's IntroTimeline) and the song intro
// (MapScreen) are timelines; update = tick is their frame, isCountdownOver = isComplete is position >= end.
public class Timeline implements Updatable {
	public int position;
	public int end;
	public int length;
	public int duration = 3000;
	public boolean running;

	public void tick(int time, int delta) {
		update(time, delta);
	}

	public void update(int time, int delta) {
		if (!running) {
			return;
		}
		position += delta;
		if (position >= end) {
			position = end;
		}
	}

	// Sets the run up from its start and lets it run.
	public void prepare() {
		position = 0;
		end = duration;
		length = duration;
		running = true;
	}

	public void load() {
		prepare();
	}

	public void show() {
		running = true;
	}

	public void hide() {
		running = false;
	}

	// The run is over and the play begins.
	public void start() {
		running = false;
		position = end;
	}

	public void pause() {
		running = false;
	}
}
