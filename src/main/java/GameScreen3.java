/**
 * Drives a level screen whose menu, title and footer depend on mode and on the active profile.
 * init fetches labels, panels, sprites, tiles and the score notice from the bundle, and
 * buildLayout relies on them to fill the title and menu rows, place scores or the footer, and
 * start the notices. handleEvent restyles style-5 menu items as they are pressed or selected.
 * handleKey turns choice keys into profile updates before passing a generic key upward, and tick
 * switches the score notice off after 2000 units. release drops the loaded resources and stops the
 * notices.
 */
public final class GameScreen3 extends Screen {
	/**
	 * Mode 0 shows four rows with per-row scores; mode 1 shows three rows plus the footer.
	 */
	public int mode;
	public Notice scoreBar;
	public Label title;
	public MovingSprite info;
	public Panel panel;
	public SpriteSheet iconA;
	public SpriteSheet[] iconB;
	public SpriteSheet iconC;
	public Icon frameBg;
	public Icon frame;
	public Image[] tiles;
	public short[][] tileData = null;
	public ImageView header;
	public Panel footer;
	public Layout layout;
	/**
	 * Running total of tick time, compared against 2000 to switch scoreBar off.
	 */
	public int elapsed;

	public GameScreen3(int id, int res, int mode) {
		super(id, res);
		tiles = null;
		iconB = null;
		this.mode = mode;
	}

	public final void buildLayout() {
		super.buildLayout();
		menu.flags |= 1;
		info = new MovingSprite(false, false, 1000, 33, 1);
		Profile row = Engine.getProfile(Engine.activeSlot());
		int levelNum = row.level;

		TextBuffer grid = new TextBuffer();
		// Custom profiles get a fixed text; other profiles show the level's name and subtitle
		// joined by a dash.
		if (row.isCustom()) {
			Engine.appendChars(Engine.getText(Engine.getBundle(-2143846307), 63).chars, grid);
		}
		else {
			Level level = Engine.catalog().levels[levelNum];

			Engine.appendChars(level.name.chars, grid);
			Engine.appendChars(Engine.toText(" - ").chars, grid);
			Engine.appendChars(level.subtitle.chars, grid);
		}
		Engine.setLabelText(grid, true, title);
		// Resizing the title to its measured text width keeps the label exactly as wide as the new
		// string.
		Engine.setSize((short) Engine.textWidth(Engine.labelText(title), title.font), title.height, title);
		Engine.attachEffect(panel, info);

		Profile current = Engine.getProfile(Engine.activeSlot());
		int slot = current.level;
		// Mode 0 takes bundle items 23 to 26; mode 1 takes items 27 to 29.
		int rows = (mode == 0) ? 4 : 3;
		int offset = (mode == 0) ? 0 : 4;
		Engine.setItemCount(rows, menu);
		for (int ix = 0; ix < rows; ++ix) {
			Item line = Engine.getItem(Engine.getBundle(819225), 23 + offset + ix);
			Engine.setItem(menu, line, ix);
		}
		if (mode == 0) {
			for (int ax = menu.count - 1; ax > -1; ax--) {
				Item line = Engine.itemAt(ax, menu);
				// Scores are indexed by the profile's level and then by the row index.
				int score = Engine.game.state.world.records.scores[slot][ax];
				// A row without a score shows only its title, so the title is centred vertically
				// instead.
				if (current.isCustom() || score == 0) {
					Widget rowTitle = (Label) Engine.childAt(0, (Panel) Engine.childAt(0, line));

					// center vertically within the parent
					Engine.setPosition(rowTitle.x, (short) ((rowTitle.parent.height - rowTitle.height) / 2), rowTitle);
				}
				if (!current.isCustom()) {
					Label bar = (Label) Engine.childAt(1, (Panel) Engine.childAt(0, line));
					if (score != 0) {
						// The score is formatted into a nine-character buffer that is cleared
						// first.
						short[] tmp = new short[9];

						Engine.resetChars(tmp, 9);
						Engine.formatNumber(tmp, score);
						Engine.setLabelText(new TextBuffer(tmp), true, bar);
					}
				}
			}
		}
		else {
			// Centres the footer plus the menu (81 high, with a 2-pixel gap) in 320 pixels; for
			// example, a 40-high footer gives top 98 and puts the menu at y 140.
			int top = (320 - (83 + footer.height)) / 2;
			Engine.setPosition(footer.x, (short) top, footer);
			Engine.setPosition((short) 6, (short) (top + footer.height + 2), menu);
			Engine.setSize(menu.width, (short) 81, menu);
			Engine.setSize(menu.width, (short) 81, menu.anchor);
		}
		Engine.resetScreen(this);
		Engine.bindMenu(menu, 6, screenId, 1);
		// tiles is filled by init, so buildLayout must run after init.
		Engine.setImage(tiles[0], header);
		Engine.startElement((Element) scoreBar);
		Engine.startElement((Element) hint);
		if (mode == 0) {
			Engine.setPanelVisible(false, footer);
			return;
		}
		// The footer icon frame is the profile part plus one.
		Engine.setIconFrame(row.part + 1, (Icon) Engine.childAt(1, footer));
	}

	public final void onEnter() {
		super.onEnter();
		Engine.refreshScreen(this);
		Engine.setIconVisible(true, frame);
	}

	public final boolean handleEvent(Component source, int id, int value) {
		boolean handled = false;
		// Handled only when no overlay is active; style-5 items are consumed here even when they
		// are not selected.
		if (Engine.game.state.world.overlay.active == null && id == -127 && source instanceof Item) {
			Item button = (Item) source;
			if (button.style == 5) {
				if (button.selected) {
					Label textArea = (Label) Engine.childAt(0, (Panel) Engine.childAt(0, button));
					Label textArea2 = (Label) Engine.childAt(1, (Panel) Engine.childAt(0, button));
					// Pressed items switch both labels to font 9, and released ones switch back to
					// font 6.
					if (button.pressed) {
						Font c1 = Engine.getFont(Engine.getBundle(3211362), 9);
						Font c2 = Engine.getFont(Engine.getBundle(3211362), 9);
						Engine.setLabelFont(c1, textArea);
						Engine.setLabelFont(c2, textArea2);
					}
					else {
						Font c1 = Engine.getFont(Engine.getBundle(3211362), 6);
						Font c2 = Engine.getFont(Engine.getBundle(3211362), 6);
						Engine.setLabelFont(c1, textArea);
						Engine.setLabelFont(c2, textArea2);
					}
				}
				handled = true;
			}
		}
		else if (Engine.game.state.world.overlay.active == null && id == -126 && source instanceof Item) {
			Item b = (Item) source;
			if (b.style == 5) {
				Panel cell = (Panel) Engine.childAt(0, b);
				Icon icon = (Icon) Engine.childAt(3, cell);
				// Icon 3 of the cell is shown only while the item is not selected.
				Engine.setIconVisible(!b.selected, icon);
			}
		}
		if (source == menu && id == -111) {
			Engine.refreshScreen(this);
		}
		// Any event not handled here falls through to the base screen.
		if (!handled && !super.handleEvent(source, id, value)) {
			return false;
		}
		return true;
	}

	public final boolean handleKey(int keyCode) {
		boolean handled = false;
		switch (keyCode) {
		case 146:
		case 147:
		case 148:
		case 149:
			// Keys 146 to 149 store part 1, 0, 2 or 3, and keys 150 to 152 store difficulty 0 to
			// 2; each then continues as key 135 or 221, so the base screen acts on the choice.
			int choice = -1;
			switch (keyCode) {
			case 146:
				choice = 1;
				break;
			case 147:
				choice = 0;
				break;
			case 148:
				choice = 2;
				break;
			case 149:
				choice = 3;
				break;
			}
			Engine.getProfile(Engine.activeSlot()).part = choice;
			keyCode = 135;
			break;
		case 150:
		case 151:
		case 152:
			Profile profile = Engine.getProfile(Engine.activeSlot());
			int option = -1;
			switch (keyCode) {
			case 150:
				option = 0;
				break;
			case 151:
				option = 1;
				break;
			case 152:
				option = 2;
				break;
			}
			profile.difficulty = option;
			keyCode = 221;
			break;
		case 186:
			// Key 186 reopens this screen and is not passed on.
			Engine.resetScreen(this);
			Engine.openScreen(screenId, false, false, true, menu);
			handled = true;
			break;
		}
		if (!handled && !super.handleKey(keyCode)) {
			return false;
		}
		return true;
	}

	public final void init() {
		super.init();
		title = Engine.getLabel(bundle, 4);
		panel = Engine.getPanel(bundle, 5);
		footer = Engine.getPanel(bundle, 7);
		iconA = Engine.getSprite(Engine.getBundle(229383), 1);
		iconC = Engine.getSprite(Engine.getBundle(229383), 0);
		iconB = new SpriteSheet[4];
		for (int i = 0; i < 4; i++) {
			iconB[i] = Engine.getSprite(bundle, 17 + i);
		}
		frame = Engine.getIcon(bundle, 21);
		frameBg = Engine.getIcon(bundle, 22);
		tiles = new Image[4];
		tileData = new short[4][];
		for (int i = 0; i < 4; i++) {
			tileData[i] = Engine.getShorts(bundle, 13 + i);
			tiles[i] = Engine.getImage(Engine.getBundle(32769), 219 + i);
		}
		layout = Engine.getLayout(bundle, 11);
		header = Engine.getImageView(bundle, 12);
		scoreBar = Engine.getNotice(bundle, 30);
		if (mode == 1) {
			Label temp = Engine.getLabel(bundle, 8);
			Engine.setLabelText(Engine.getText(Engine.getBundle(-2143846307), 3), true, temp);
		}
	}

	public final void tick(int k, int m) {
		elapsed += m;
		// elapsed only grows here, so once it passes 2000 the notice is switched off on every
		// later tick.
		if (elapsed > 2000) {
			scoreBar.active = false;
		}
	}

	public final void release() {
		// info is set in buildLayout and cleared below, so a second release skips the cleanup and
		// only calls the base class.
		if (info != null) {
			Engine.attachEffect((Panel) null, info);
			info = null;
			for (int i = 0; i < 4; i++) {
				if (tileData != null && tileData[i] != null) {
					tileData[i] = null;
				}
				if (tiles != null && tiles[i] != null) {
					tiles[i] = null;
				}
			}
			if (tileData != null) {
				tileData = null;
			}
			if (tiles != null) {
				tiles = null;
			}
			if (layout != null) {
				layout = null;
			}
			if (iconB != null) {
				for (int j = 0; j < 4; j++) {
					if (iconB[j] != null) {
						iconB[j] = null;
					}
				}
				iconB = null;
			}
			if (scoreBar != null) {
				Notice s = scoreBar;
				// The notice is put back to state 0 and active before it is stopped.
				s.state = 0;
				s.active = true;
				Engine.stopNotice(scoreBar);
			}
			if (hint != null) {
				Engine.stopNotice(hint);
			}
		}
		super.release();
	}
}
