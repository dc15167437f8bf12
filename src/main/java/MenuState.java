// The crowd meter: panel with the face icon, the gauge (its child 1 the mode icon) and the pointer.
// isHigh: the crowd is happy, wasLow: it was unhappy once in the song. mode: the level list's mode.
// This panel itself is the warning flash over the meter: while the crowd is unhappy the screen ticks it
// (GameUtil.addUpdatable) and it blinks.
public class MenuState extends Panel implements Updatable {
	public SpriteSet events;
	public Panel faceIcon;
	public Panel pointer;
	public Panel gauge;
	public Panel panel;
	public boolean isHigh;
	public boolean wasLow;
	public int mode;
	public int blink;

	public MenuState() {
		fillColor = 0xC00000;
		visible = false;
	}

	public void tick(int time, int delta) {
		// On the first tick the flash joins the meter panel and takes its full size. A panel set
		// later is picked up on a later tick.
		if (parent == null && panel != null) {
			GameUtil.setParent(panel, this);
			GameUtil.setBounds((short) 0, (short) 0, panel.width, panel.height, this);
		}
		blink += delta;
		// 250 ms per state, so one on-off cycle takes 500 ms. Time past 250 is dropped, not
		// carried over.
		if (blink >= 250) {
			blink = 0;
			GameUtil.setVisible(!visible, this);
		}
	}
}
