// A menu in a box over the current screen, with a slider: track and knob (pack elements TRACK and KNOB).
public class PopupScreen extends PanelScreen {
	public Component track;
	public Component knob;

	public PopupScreen(int id, int resourceId) {
		super(id, resourceId);
		style = GameUtil.DIM;
	}

	public void loadGraphics() {
		super.loadGraphics();
		if (resource != null) {
			Object t = GameUtil.elementAt(resource, TRACK);
			Object k = GameUtil.elementAt(resource, KNOB);
			track = t instanceof Component ? (Component) t : null;
			knob = k instanceof Component ? (Component) k : null;
		}
	}

	public void layoutParts() {
		super.layoutParts();
		if (root != null) {
			GameUtil.centerAt((short) 176, (short) 208, root);
		}
	}

	public void release() {
		track = null;
		knob = null;
		super.release();
	}
}
