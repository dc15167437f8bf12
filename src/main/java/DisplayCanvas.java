/*
 * Runs one thread: begin starts it, and end clears thread so that run's loop stops. Frames,
 * painting and key events all lock on root, so none of them runs while another is changing the
 * tree.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The lcdui canvas: paints the root, passes keys on as game key ids and runs the frame loop (about 30
// frames a second). repaintAll asks for a full repaint on the next frame.
public class DisplayCanvas extends Canvas implements Runnable {
	public MainScreen root;
	public boolean repaintAll = true;
	public boolean running;
	public Thread thread;

	public DisplayCanvas(MainScreen root) {
		this.root = root;
		setFullScreenMode(true);
	}

	public void begin() {
		if (thread == null) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	public void end() {
		running = false;
		thread = null;
	}

	public void run() {
		long last = System.currentTimeMillis();
		// Checking the thread's identity also stops an old loop once end or a newer begin replaces
		// thread.
		while (running && thread == Thread.currentThread()) {
			long now = System.currentTimeMillis();
			int delta = (int) (now - last);
			last = now;
			synchronized (root) {
				// The step is capped at 200 ms, so after a one-second stall the game advances only
				// 200 ms.
				root.frame(delta > 200 ? 200 : delta);
			}
			repaint();
			if (repaintAll) {
				repaintAll = false;
				serviceRepaints();
			}
			long spent = System.currentTimeMillis() - now;
			try {
				// The sleep fills out a 33 ms frame: a 20 ms frame sleeps 13 ms, and a 40 ms frame
				// still sleeps 1 ms.
				Thread.sleep(spent < 33 ? 33 - spent : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		synchronized (root) {
			root.paintAll(g);
		}
	}

	protected void keyPressed(int keyCode) {
		int key = GameUtil.gameKey(keyCode, this);
		// Key codes with no game key (0) are dropped.
		if (key != 0) {
			synchronized (root) {
				root.keyDown(key);
			}
		}
	}

	protected void keyReleased(int keyCode) {
		int key = GameUtil.gameKey(keyCode, this);
		if (key != 0) {
			synchronized (root) {
				root.keyUp(key);
			}
		}
	}

	protected void hideNotify() {
		synchronized (root) {
			root.interrupt(true);
		}
	}

	protected void showNotify() {
		repaintAll = true;
		synchronized (root) {
			root.interrupt(false);
		}
	}
}
