// A menu screen: its menu is built from entry data, pairs (entry id, command) in the pack element ENTRIES;
// each entry is the button of that id in the buttons pack (22), shown when canHandle(id). Choosing an entry
// calls onSelect(id), then its command goes the command path.
public class PanelScreen extends Screen {
	public static final int ENTRIES = 89;
	public static final int BUTTONS = 720918;

	public TitleBar titleBar;
	// the screen's mode (its id tells the menus apart)
	public Component mode;
	// the entry focused when the menu shows
	public Component focus;
	// the entries shown: ids and commands
	public short[] entryIds = new short[0];
	public short[] entryCommands = new short[0];
	// the entry a number key picked (GameUtil.getCursor().selection; -1: the menu's selection)
	public short selection = -1;
	// the menu's place before the options scroll it (Options.scrollY)
	public short menuTop;

	public PanelScreen(int id, int resourceId) {
		super(id, resourceId);
	}

	public void load() {
		super.load();
		if (resources != null) {
			Object bar = GameUtil.elementAt(resources, TITLE_BAR);
			if (bar instanceof TitleBar) {
				titleBar = (TitleBar) bar;
			}
			Object m = GameUtil.elementAt(resources, MODE);
			if (m instanceof Component) {
				mode = (Component) m;
			}
		}
	}

	// Builds the menu from the entry data.
	public void create() {
		super.create();
		if (menu == null) {
			menu = new Scroller();
			GameUtil.setParent(root != null ? root : this, menu);
		}
		short[] data = resources == null ? null : GameUtil.getShorts(resources, ENTRIES);
		int n = data == null ? 0 : data.length / 2;
		short[] ids = new short[n];
		short[] commands = new short[n];
		int shown = 0;
		ResourceSet buttons = GameUtil.loadResources(BUTTONS);
		for (int i = 0; i < n; i++) {
			int id = data[2 * i];
			if (!canHandle(id)) {
				continue;
			}
			Button button = GameUtil.getButton(buttons, id);
			if (button == null) {
				continue;
			}
			button.id = id;
			GameUtil.insertItem(menu, button, menu.count);
			ids[shown] = (short) id;
			commands[shown] = data[2 * i + 1];
			shown++;
		}
		entryIds = new short[shown];
		entryCommands = new short[shown];
		System.arraycopy(ids, 0, entryIds, 0, shown);
		System.arraycopy(commands, 0, entryCommands, 0, shown);
		focus = shown > 0 ? GameUtil.getItem(0, menu) : null;
		menuTop = menu.y;
	}

	// Whether the entry can show: the base shows those the buttons pack has.
	public boolean canHandle(int id) {
		return GameUtil.elementAt(GameUtil.loadResources(BUTTONS), id) != null;
	}

	// An entry was chosen.
	public void onSelect(int id) {
		GameUtil.play(GameUtil.SOUND_SELECT, false, ((MainScreen) GameUtil.stage.root).session.audio);
	}

	// Options entries (command MODULE + module) show their module's value in the button's second label:
	// strings 180 + 0 level (0..3), + 4 detail, + 7 sound (0..2), + 10 off or on.
	public void showValues() {
		Settings settings = GameUtil.settings();
		for (int i = 0; i < entryIds.length; i++) {
			int module = entryCommands[i] - GameUtil.MODULE;
			Glyph entry = GameUtil.getItem(i, menu);
			if (module < 0 || module >= 32 || entry.childCount < 2) {
				continue;
			}
			int value = module == 14 ? settings.level : module == 15 ? 4 + settings.detail : module == 16 ? 7 + settings.sound
					: GameUtil.getStates()[module].isActive() ? 11 : 10;
			GameUtil.setText(GameUtil.getText(GameUtil.getStrings(-2143846307), 180 + value), true, (Group) GameUtil.getChild(1, entry));
		}
	}

	public void activate() {
		super.activate();
		showValues();
		if (focus != null) {
			GameUtil.setFocus(focus, GameUtil.stage.root);
		}
	}

	public boolean onKeyPressed(int command) {
		if (command == -67 && menu != null) {
			int index = selection >= 0 ? selection : GameUtil.selectedIndex(menu);
			selection = -1;
			if (index >= 0 && index < entryIds.length) {
				onSelect(entryIds[index]);
				boolean taken = acceptInput(entryCommands[index]);
				if (entryCommands[index] >= GameUtil.MODULE) {
					showValues();
					((MainScreen) GameUtil.stage.root).saveProgress();
				}
				return taken;
			}
		}
		return super.onKeyPressed(command);
	}

	public void onDispose(int command) {
		super.onDispose(command);
		focus = null;
	}

	public void release() {
		if (menu != null) {
			GameUtil.removeAll(menu);
		}
		entryIds = new short[0];
		entryCommands = new short[0];
		super.release();
	}
}
