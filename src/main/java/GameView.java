import java.util.Vector;

// The screen stack and the frame loop. The screens (bottom to top) go through their lives here: a screen
// that replaces another shows once the other has gone; a popup covers the screen under it, which is
// uncovered when the popup goes. Each frame also ticks the updatables (GameUtil.addUpdatable/addTicker,
// started EventListeners) and shows the next queued dialog.
public class GameView extends GameCanvas {
	public Vector screens = new Vector();
	public Vector updatables = new Vector();
	// ms since the loop began
	public int clock;
	// false while the application is hidden
	public boolean running = true;
	// ms a screen has waited for its packs; after WAIT_POPUP the loading popup shows
	public int waited;
	public Screen loadingPopup;
	public static final int WAIT_POPUP = 300;
	// ms the loading popup has shown; it shows at least MIN_SHOWN
	public int popupShown;
	public static final int MIN_SHOWN = 1500;

	// The top screen that has not begun to leave (null: none).
	public Screen current() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			Screen s = (Screen) screens.elementAt(i);
			if (s.state < Screen.LEAVING) {
				return s;
			}
		}
		return null;
	}

	// Puts a screen on top: over the current one (a popup, a dialog) or in the place of all there are.
	public void open(Screen next, boolean over, int command) {
		Screen top = current();
		if (over) {
			if (top != null) {
				top.cover();
			}
		} else {
			for (int i = screens.size() - 1; i >= 0; i--) {
				((Screen) screens.elementAt(i)).leave(command);
			}
		}
		screens.addElement(next);
	}

	// The top screen goes; the one under it shows again.
	public void back(int command) {
		Screen top = current();
		if (top != null) {
			top.leave(command);
		}
	}

	public void frame(int delta) {
		if (!running) {
			return;
		}
		clock += delta;
		boolean leaving = false;
		for (int i = 0; i < screens.size(); i++) {
			Screen s = (Screen) screens.elementAt(i);
			if (s.state == Screen.CLOSED) {
				screens.removeElementAt(i--);
				continue;
			}
			if (s.state == Screen.ENTERING && leaving) {
				continue;
			}
			if (s.state != Screen.SHOWN) {
				s.advance();
			}
			if (s.state == Screen.LEAVING) {
				leaving = true;
			} else if (s.state == Screen.CLOSED) {
				screens.removeElementAt(i--);
			}
		}
		Screen top = current();
		if (top != null && top.state == Screen.SHOWN && top.covered && screens.lastElement() == top) {
			top.showUp();
		}
		showLoading(delta);
		GameUtil.nextDialog();
		Object[] list = new Object[updatables.size()];
		updatables.copyInto(list);
		for (int i = 0; i < list.length; i++) {
			if (!updatables.contains(list[i])) {
				continue;
			}
			if (list[i] instanceof Updatable) {
				((Updatable) list[i]).tick(clock, delta);
			} else {
				((EventListener) list[i]).update(clock, delta);
			}
		}
	}

	// The loading popup shows while a screen waits long for what it asked for.
	public void showLoading(int delta) {
		boolean loading = false;
		for (int i = 0; i < screens.size(); i++) {
			if (((Screen) screens.elementAt(i)).state == Screen.LOADING) {
				loading = true;
			}
		}
		waited = loading ? waited + delta : 0;
		if (loadingPopup == null && current() instanceof DotsAnimation) {
			// one opened by a command (the menu's "Loading screen") goes as the others do
			loadingPopup = current();
		}
		popupShown = loadingPopup != null ? popupShown + delta : 0;
		if (loading && waited >= WAIT_POPUP && loadingPopup == null) {
			loadingPopup = GameUtil.makeScreen(GameUtil.SCREEN_LOADING);
			open(loadingPopup, true, 0);
		} else if (!loading && loadingPopup != null && popupShown >= MIN_SHOWN) {
			loadingPopup.leave(0);
			loadingPopup = null;
		}
	}

	// Keys from the canvas (game key ids, GameUtil.KEY_...) go to the top screen when it is shown.
	public void keyDown(int key) {
		Screen top = current();
		if (top != null && top.state == Screen.SHOWN && !top.covered && !blocked()) {
			top.handleKeyPress(key);
		}
	}

	public void keyUp(int key) {
		Screen top = current();
		if (top != null && top.state == Screen.SHOWN && !top.covered && !blocked()) {
			top.dispatchKey(key);
		}
	}

	// Whether a leaving screen holds the keys back (Screen.shouldBlockInput).
	public boolean blocked() {
		for (int i = 0; i < screens.size(); i++) {
			Screen s = (Screen) screens.elementAt(i);
			if (s.state == Screen.LEAVING && s.shouldBlockInput()) {
				return true;
			}
		}
		return false;
	}

	// The application was hidden (true) or shown again (false).
	public void interrupt(boolean hidden) {
		Screen top = current();
		running = !hidden;
		if (top == null) {
			return;
		}
		if (hidden) {
			top.cover();
		} else if (top.state == Screen.SHOWN && top.covered) {
			top.showUp();
		}
	}
}
