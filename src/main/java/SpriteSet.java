// The play screen's event sink: the parts of a play screen (effects, lanes, clocks, queues, meters) send
// their events to its screen (Screen.handleEvent(null, event, value)). layer is the panel the note gems
// run on (GameUtil.bindController).
public class SpriteSet {
	public Screen screen;
	public Panel layer;

	public final void send(int event, int value) {
		// Without a screen, events are dropped.
		if (screen != null) {
			screen.handleEvent(null, event, value);
		}
	}
}
