// The parts of a running session: options, sound, the save slot's progress, the dialog layer (overlay =
// dialog), the status bar, tutorial flags, statistics, the menu font, and the time it has run (ms, counted
// while it is an Updatable of the frame loop). A new session shares the parts of the application's one
// (MainScreen.session) and counts its own time.
public class Session implements Updatable {
	public Options options;
	public SoundPlayer audio;
	public SaveData progress;
	public Overlay overlay;
	public Overlay dialog;
	public Panel statusBar;
	public TutorialFlags tutorials;
	public GridState stats;
	public Font font;
	public int time;

	public Session() {
		Session app = GameUtil.stage.root instanceof MainScreen ? ((MainScreen) GameUtil.stage.root).session : null;
		if (app != null) {
			options = app.options;
			audio = app.audio;
			progress = app.progress;
			overlay = app.overlay;
			dialog = app.dialog;
			statusBar = app.statusBar;
			tutorials = app.tutorials;
			stats = app.stats;
			font = app.font;
		} else {
			options = new Options();
			audio = new SoundPlayer();
			progress = GameUtil.getProfile().slot;
			overlay = new Overlay();
			dialog = overlay;
			statusBar = new Panel();
			tutorials = new TutorialFlags();
			stats = GameUtil.getProfile().stats;
			font = GameUtil.getDefaultFont();
		}
	}

	public void tick(int now, int delta) {
		time += delta;
	}
}
