import javax.microedition.lcdui.Display;

// The MIDlet: it makes the roots (the stage's MainScreen and World, the canvas), reads the save, opens the
// first screen and shows the canvas, whose loop drives frames, keys and painting.
public class GameMidlet extends Game {
	public DisplayCanvas canvas;

	public GameMidlet() {
		GameUtil.stage.owner = this;
		GameUtil.stage.game = this;
		GameUtil.stage.state = this;
	}

	protected void startApp() {
		if (canvas == null) {
			MainScreen root = new MainScreen();
			GameUtil.setRoot(root);
			setWorld(new World(root.session));
			canvas = new DisplayCanvas(root);
			state.canvas = canvas;
			// the main menu offers more songs (inventory bit 1) when the MIDlet declares their download
			if (getAppProperty("Download-URL-0") != null) {
				state.inventory.items[0] |= 1 << 1;
			}
			// the catalog's reader (SceneView.initialize over resource 1343529), then the save
			new SceneView(-1, 0).initialize();
			PersistentBuffer save = new PersistentBuffer(new TextBuffer(GameUtil.SAVE_NAME), (byte) 0, 0);
			if (save.valid) {
				GameUtil.loadProfile(save.buffer, 4, save.length - 4);
			}
			root.openScreen(GameUtil.SCREEN_MAIN, false);
		}
		Display.getDisplay(this).setCurrent(canvas);
		canvas.begin();
	}

	protected void pauseApp() {
		if (canvas != null) {
			canvas.end();
		}
	}

	protected void destroyApp(boolean unconditional) {
		if (canvas != null) {
			canvas.end();
		}
	}

	// Leaves the game.
	public void quit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
