// The game's running state (Game.state = Game.world): music and clock of the play, the status bar with
// the menu soft key (menuButton = the dialog layer's switch) and soft keys (the status bar), the intro layer, the lcdui
// canvas, the menu's offers and download, the music channels, the current session, the best scores and
// the dialog layer (overlay).
public class World {
	public MusicManager music = new MusicManager();
	public Clock clock = new Clock();
	public Panel statusBar;
	public Overlay menuButton;
	public Panel softKeys;
	public Panel intro = new Panel();
	public DisplayCanvas canvas;
	public Inventory inventory = new Inventory();
	public Download download = new Download();
	public ChannelSet channels = new ChannelSet();
	public Session session;
	public Records records = new Records();
	public Overlay overlay;
	// The game's event flags (GunTurret's tutorial sets 18..20 when lane 0..2 was played; GameUtil.setGameFlag).
	public boolean[] flags = new boolean[32];

	// The parts shared with the root's session.
	public World(Session app) {
		session = app;
		statusBar = app.statusBar;
		overlay = app.overlay;
		menuButton = app.overlay;
		softKeys = app.statusBar;
		// the song intro's layer floats over the screens, hidden until an intro plays
		intro.floating = true;
		GameUtil.setBounds((short) 0, (short) 0, (short) 352, (short) 416, intro);
		GameUtil.setVisible(false, intro);
		if (GameUtil.stage.root != null) {
			GameUtil.setParent(GameUtil.stage.root, intro);
		}
	}
}
