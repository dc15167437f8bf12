// A running clock. The world's clock (Game.state.clock) is the music clock: GameUtil.playMidi sets its time
// to the calibrated offset when a song starts. RaceLevel's timer shows the seconds run in display and sends
// its time (event 10) to the screen each frame.
public class Clock {
	public int time;
	public int elapsed;
	public Group display;
	public Panel panel;
	public SpriteSet events;
	// seconds shown in display (-1: none yet)
	public int shown = -1;

	public void advance(int now, int delta) {
		time = now;
		elapsed += delta;
		if (display != null && elapsed / 1000 != shown) {
			shown = elapsed / 1000;
			GameUtil.setText(new TextBuffer(shown), true, display);
		}
		if (events != null) {
			events.send(10, now);
		}
	}
}
