// The one root component and the one controller: it makes the screens and maps the commands between them
// (GameUtil.controller() = getDispatcher()). A command 1000 + id opens the screen id (GameUtil.SCREEN_...),
// 2000 + i steps option module i (GameUtil.getStates); the others:  -58 back, -71 a timed scene is over, -67 a confirm no entry took (a song row of a list),
//  -63 next song of a set, SHOW_RESULTS / SHOW_CAREER_RESULTS (LevelList.nextScreen) the results,
//  134 open a career set, 136 start the chosen career cell, 135 part chosen, 221 difficulty chosen,
//  155 calibration done, 176 help closed, 1000 leave the game.
public class MainScreen extends GameView {

	public MainScreen() {
		session = new Session();
		// the status bar with the soft keys floats over the screens at the bottom
		GameUtil.setBounds((short) 0, (short) 392, (short) 352, (short) 24, session.statusBar);
		session.statusBar.floating = true;
		GameUtil.setParent(this, session.statusBar);
		if (GameUtil.debug) {
			// the frame-rate readout floats at the top left
			rateMeter = new RateMeter();
			rateMeter.view = new HudState();
			rateMeter.view.panel = GameUtil.getPanel(GameUtil.loadResources(GameUtil.packId(2)), 11);
			rateMeter.view.panel.floating = true;
			GameUtil.setParent(this, rateMeter.view.panel);
			rateMeter.reset();
		}
	}

	// The frame-rate readout (debug setting only).
	public RateMeter rateMeter;

	public void frame(int delta) {
		super.frame(delta);
		if (rateMeter != null) {
			rateMeter.tick(clock, delta);
		}
	}

	public boolean handleCommand(int command) {
		Screen top = current();
		// Strictly above OPEN: OPEN itself (1000) is the leave-the-game case below. Below OPEN +
		// 100, so the id always fits cameFrom's 100 slots.
		if (command > GameUtil.OPEN && command < GameUtil.OPEN + 100) {
			if (command == GameUtil.OPEN + GameUtil.SCREEN_SETLIST) {
				// the menu's setlist is every song (a career set comes by 134)
				setList = null;
			}
			openScreen(command - GameUtil.OPEN, false);
			return true;
		}
		// MODULE + i, for i from 0 to 31, indexes GameUtil.getStates().
		if (command >= GameUtil.MODULE && command < GameUtil.MODULE + 32) {
			// an options entry: its module takes the next value (a module that is on goes off)
			ScrollBase module = GameUtil.getStates()[command - GameUtil.MODULE];
			if (module.isActive()) {
				module.deactivate();
			} else {
				module.scroll(GameUtil.nextOption(module));
			}
			return true;
		}
		switch (command) {
		case 1000:
			GameUtil.context.owner.quit();
			return true;
		case -58:
		case -71:
		case 155:
		case 176:
			return goBack(command);
		case -67:
			// a confirm no entry took: a popup closes, a song row chooses its song
			if (top != null && top.style != 0) {
				back(command);
				return true;
			}
			return confirmRow(top);
		case -63: {
			LevelList levels = GameUtil.getLevelList(GameUtil.getContext());
			// A negative nextSong means the set is over. The results command the list names is
			// handled as if it had been sent.
			if (levels.nextSong() < 0) {
				return handleCommand(levels.nextScreen());
			}
			openScreen(GameUtil.SCREEN_PLAY, false);
			return true;
		}
		case 134: {
			MoveRecord record = (MoveRecord) GameUtil.getContext().pages.lists[GameUtil.LIST_CAREER];
			Cell cell = GameUtil.getCell(record.levelIndex, GameUtil.getPendingLoad(record.listIndex, GameUtil.getContext()));
			setList = ((ItemSprite) cell.entry).item;
			openScreen(GameUtil.SCREEN_SETLIST, false);
			return true;
		}
		case 136:
			// From a SlotTable this plays the set list, from anywhere else the career list. -1
			// means no override, so the list starts from its own song.
			startList(top instanceof SlotTable ? GameUtil.LIST_SET : GameUtil.LIST_CAREER, -1);
			return true;
		case 135:
			openScreen(GameUtil.SCREEN_DIFFICULTY, false);
			return true;
		case 221:
			GameUtil.getLevelList(GameUtil.getContext()).reset();
			// Set after reset, so the quickplay row's song is what the play screen starts from.
			if (songOverride >= 0) {
				GameUtil.getLevelList(GameUtil.getContext()).songIndex = songOverride;
			}
			openScreen(GameUtil.SCREEN_PLAY, false);
			return true;
		default:
			if (command == GameUtil.SHOW_RESULTS) {
				openScreen(GameUtil.SCREEN_RESULTS, false);
				return true;
			}
			if (command == GameUtil.SHOW_CAREER_RESULTS) {
				openScreen(GameUtil.SCREEN_CAREER_RESULTS, false);
				return true;
			}
			return false;
		}
	}

	// The set a setlist screen shows, and the song a quickplay row chose (-1: the list's own).
	public Item setList;
	public int songOverride = -1;
	// The screen each screen came from (ids, by the screen's id).
	public int[] cameFrom = new int[100];

	// A confirm that no entry took: on a song list the focused row (entryId = song + 1) chooses the song.
	public boolean confirmRow(Screen top) {
		// song lists only: a career row with no command is a locked gig
		if (!(top instanceof SceneView) || top instanceof GameScreen) {
			return false;
		}
		Component focused = GameUtil.focused(this);
		// Walks up from the focus to the nearest Glyph with an entry. entryId 0 means no entry, so
		// song is never below 0.
		while (focused != null && !(focused instanceof Glyph && ((Glyph) focused).entryId > 0)) {
			focused = focused.parent;
		}
		if (focused == null) {
			return false;
		}
		int song = ((Glyph) focused).entryId - 1;
		// a career set (134) plays through the career's list, from its first song
		if (top instanceof SlotTable && setList != null) {
			startList(GameUtil.LIST_CAREER, -1);
			return true;
		}
		startList(top instanceof SlotTable ? GameUtil.LIST_SET : GameUtil.LIST_QUICK, song);
		return true;
	}

	// Chooses the level list of a play mode and goes on to the part screen.
	public void startList(int kind, int song) {
		GameUtil.getContext().pages.selected = kind;
		songOverride = song;
		// the song the part screen names: the quickplay choice, else the first song the list plays
		GameUtil.getProfile().level = kind == GameUtil.LIST_QUICK ? song : GameUtil.getContext().pages.lists[kind].songAt(0);
		openScreen(GameUtil.SCREEN_PART, false);
	}

	// Back to the screen the top one came from (a popup just closes).
	public boolean goBack(int command) {
		Screen top = current();
		if (top == null) {
			return false;
		}
		// Popups and OPENS_OVER screens just close onto what lies under them, leaving cameFrom
		// alone.
		if (top.style != 0 || (top.flags & Screen.OPENS_OVER) != 0) {
			back(command);
			return true;
		}
		int id = top.screenId;
		// An id out of range counts as having no record.
		int previous = id >= 0 && id < cameFrom.length ? cameFrom[id] : 0;
		// With no record, or a screen that came from itself, back goes to the main screen. On the
		// main screen itself back is not handled (false).
		if (previous <= 0 || previous == id) {
			if (id == GameUtil.SCREEN_MAIN) {
				return false;
			}
			previous = GameUtil.SCREEN_MAIN;
		}
		// going back keeps where the previous screen came from
		int keep = cameFrom[previous];
		// openScreen records the screen being left as previous's origin. Restoring keep afterwards
		// stops back from bouncing between two screens: A to B, then back from B, must not make A
		// come from B.
		openScreen(previous, false);
		cameFrom[previous] = keep;
		return true;
	}

	// Opens the screen id: over the current one (popups, dialogs) or in its place.
	public Screen openScreen(int id, boolean over) {
		Screen next = GameUtil.makeScreen(id);
		if (next == null) {
			return null;
		}
		Screen top = current();
		// Only a full screen replacing a full screen records an origin. Reopening the same id
		// records nothing, so a screen never comes from itself.
		if (top != null && next.style == 0 && top.style == 0 && top.screenId != id && id >= 0 && id < cameFrom.length) {
			int from = top.screenId;
			// Play and results record the song list behind part and difficulty, so back skips that
			// chain.
			if (id == GameUtil.SCREEN_PLAY || id == GameUtil.SCREEN_RESULTS || id == GameUtil.SCREEN_CAREER_RESULTS) {
				from = songMenu(from);
			}
			cameFrom[id] = from;
		}
		// Popups and OPENS_OVER screens always open over the current screen, whatever over says.
		open(next, over || next.style != 0 || (next.flags & Screen.OPENS_OVER) != 0, id);
		return next;
	}

	// The song list a play was chosen from: back through part, difficulty, play and results.
	public int songMenu(int id) {
		// At most 8 steps, so a cycle in cameFrom cannot loop forever. Id 0 (no record) or no song
		// list within 8 steps gives the main screen.
		for (int n = 0; n < 8 && id > 0 && id < cameFrom.length; n++) {
			if (id != GameUtil.SCREEN_PART && id != GameUtil.SCREEN_DIFFICULTY && id != GameUtil.SCREEN_PLAY
					&& id != GameUtil.SCREEN_RESULTS && id != GameUtil.SCREEN_CAREER_RESULTS) {
				return id;
			}
			id = cameFrom[id];
		}
		return GameUtil.SCREEN_MAIN;
	}

	// Events for the top screen from the modules: -136 the options scrolled.
	public void sendEvent(int event) {
		Screen top = current();
		// On -136 the menu is moved to the options' scroll offset plus menuTop; other events go to
		// the top screen.
		if (event == -136 && top instanceof PanelScreen && top.menu != null) {
			PanelScreen menuScreen = (PanelScreen) top;
			GameUtil.setPosition(top.menu.x, (short) (session.options.scrollY + menuScreen.menuTop), top.menu);
			GameUtil.invalidate(top);
		} else if (top != null) {
			top.handleEvent(null, event, 0);
		}
	}

	// Writes the profile with the save slot's progress (the lag calibration) to the store.
	public void saveProgress() {
		GameUtil.saveProfile();
	}
}
