/**
 * Fills a statistics page from the current game view's session stats and the game context.
 * bindWidgets looks up the page's labels and name panel by id in the root layout, and init writes
 * into those fields, so it relies on them being bound. init also sets up a scroller for the name
 * label and sizes the page's list so that its scroll bars take room only when the rows overflow.
 * dispose detaches that scroller before the base class is disposed.
 */
public final class LevelScreen extends PageView {

	public Group secondaryLabel;
	public Group secondStat;
	public Group firstStat;
	public Group fourthStat;
	public Group bestTypeLabel;
	public Group unlockedLabel;
	public Group topCountLabel;
	public Group nameLabel;
	public Group thirdStat;
	public MovingSprite scroller;
	public Panel namePanel;
	public Group maxValueLabel;
	public Group progressLabel;
	public Group primaryLabel;
	public Group scoreLabel;

	public LevelScreen(int id, int layout) {
		super(id, layout);
	}

	public final void dispose() {
		// The scroller exists only after init, so it is checked for null, detached from its panel
		// and then dropped, which makes a second dispose harmless.
		if(this.scroller != null) {
			GameUtil.attachScroller((Panel)null, this.scroller);
			this.scroller = null;
		}

		super.dispose();
	}

	public final void bindWidgets() {
		super.bindWidgets();
		// Ids 4 to 17 name the widgets in the root layout, and each lookup takes one id.
		this.primaryLabel = GameUtil.findGroup(this.root, 4);
		this.secondaryLabel = GameUtil.findGroup(this.root, 5);
		this.progressLabel = GameUtil.findGroup(this.root, 6);
		this.scoreLabel = GameUtil.findGroup(this.root, 7);
		this.topCountLabel = GameUtil.findGroup(this.root, 8);
		this.unlockedLabel = GameUtil.findGroup(this.root, 9);
		this.firstStat = GameUtil.findGroup(this.root, 10);
		this.secondStat = GameUtil.findGroup(this.root, 11);
		this.thirdStat = GameUtil.findGroup(this.root, 12);
		this.fourthStat = GameUtil.findGroup(this.root, 13);
		this.maxValueLabel = GameUtil.findGroup(this.root, 14);
		this.nameLabel = GameUtil.findGroup(this.root, 15);
		this.bestTypeLabel = GameUtil.findGroup(this.root, 16);
		this.namePanel = GameUtil.findPanel(this.root, 17);
	}

	public final void init() {
		super.init();
		// The scroller starts with repeat and mirrored off, lifetime 1000, speed 33 and range 1,
		// in the order the public MovingSprite constructor takes them.
		this.scroller = new MovingSprite(false, false, 1000, 33, 1);
		GridState stats = ((GameView)GameUtil.screens.current).session.stats;
		// A type of -1 means there is none, and the label then keeps its text. Otherwise strings
		// start at index 159: type 2 reads string 161, put after that type's icon.
		if(GameUtil.getPrimaryType(stats) != -1) {
			Group label = this.primaryLabel;
			TextBuffer icon = GameUtil.iconText(GameUtil.getPrimaryType(stats));
			int index = 159 + GameUtil.getPrimaryType(stats);
			GameUtil.setText(GameUtil.concat(icon, GameUtil.getString(GameUtil.getStrings(-2143846307), index)), true, label);
		}

		if(GameUtil.getSecondaryType(stats) != -1) {
			Group label = this.secondaryLabel;
			// Secondary type names start at string 164 and have no icon.
			int index = 164 + GameUtil.getSecondaryType(stats);
			GameUtil.setText(GameUtil.getString(GameUtil.getStrings(-2143846307), index), true, label);
		}

		Context context = GameUtil.getContext();
		// Integer arithmetic truncates the percentage, so 37 of 120 gives 3700 / 120 = 30 and the
		// label shows "30%".
		TextBuffer progress = new TextBuffer(GameUtil.getProgress(context) * 100 / GameUtil.getTotal(context));
		GameUtil.append(GameUtil.text("%").chars, progress);
		GameUtil.setText(progress, true, this.progressLabel);
		GameUtil.setText(new TextBuffer(GameUtil.getScore(GameUtil.getContext().state)), true, this.scoreLabel);
		// If the largest count is zero, top becomes -1 and the label keeps its text.
		int top = GameUtil.indexOfMax(stats.counts, 3);
		if(stats.counts[top] == 0) {
			top = -1;
		}

		if(top != -1) {
			Group label = this.topCountLabel;
			// This repeats the lookup made for top. Because top is not -1 here, index points at a
			// nonzero count and selects string 132 + index.
			int index = GameUtil.indexOfMax(stats.counts, 3);
			if(stats.counts[index] == 0) {
				index = -1;
			}

			GameUtil.setText(GameUtil.getString(GameUtil.getStrings(-2143846307), 132 + index), true, label);
		}

		// Shown as "set flags/14".
		TextBuffer unlocked = new TextBuffer(GameUtil.countSet(GameUtil.getFlags()));
		GameUtil.append(GameUtil.text("/").chars, unlocked);
		GameUtil.append(new TextBuffer(14).chars, unlocked);
		GameUtil.setText(unlocked, true, this.unlockedLabel);
		// Each of the four stats shows the icon for its column and then the matching stats.ids
		// value.
		GameUtil.setText(GameUtil.concat(GameUtil.iconText(0), new TextBuffer(stats.ids[0])), true, this.firstStat);
		GameUtil.setText(GameUtil.concat(GameUtil.iconText(1), new TextBuffer(stats.ids[1])), true, this.secondStat);
		GameUtil.setText(GameUtil.concat(GameUtil.iconText(2), new TextBuffer(stats.ids[2])), true, this.thirdStat);
		GameUtil.setText(GameUtil.concat(GameUtil.iconText(3), new TextBuffer(stats.ids[3])), true, this.fourthStat);
		// The 25 by 4 table is scanned in row-major order. The strict > keeps the first cell of a
		// tie. Because max starts at 0, a table with no positive cell leaves bestRow and
		// bestColumn at -1 and shows 0.
		int max = 0;
		int bestRow = -1;
		int bestColumn = -1;

		for(int row = 0; row < 25; ++row) {
			for(int column = 0; column < 4; ++column) {
				int value = stats.table[row][column];
				if(value > max) {
					max = value;
					bestRow = row;
					bestColumn = column;
				}
			}
		}

		GameUtil.setText(new TextBuffer(max), true, this.maxValueLabel);
		if(bestRow != -1) {
			// The name text is set only when some cell is positive.
			GameUtil.setText(new TextBuffer(stats.label), true, this.nameLabel);
		}

		Group name = this.nameLabel;
		Font font = this.nameLabel.font;
		// The label is resized to its text width before the scroller is attached, so isScrolling
		// can compare that width with namePanel.
		GameUtil.setSize((short)GameUtil.measureWidth(GameUtil.getText(this.nameLabel), font), this.nameLabel.height, name);
		GameUtil.attachScroller(this.namePanel, this.scroller);
		// a scrolling name starts at the left edge, a fitting one is centred
		if(GameUtil.isScrolling(this.scroller)) {
			GameUtil.setPosition((short)0, this.nameLabel.y, this.nameLabel);
		} else {
			// For example, a 200-wide panel and a 120-wide label give x = 40.
			GameUtil.setPosition((short)((this.namePanel.width - this.nameLabel.width) / 2), this.nameLabel.y, this.nameLabel);
		}

		if(bestColumn != -1) {
			// Like the primary type, the best column reads string 159 + column after its icon.
			GameUtil.setText(GameUtil.concat(GameUtil.iconText(bestColumn), GameUtil.getString(GameUtil.getStrings(-2143846307), 159 + bestColumn)), true, this.bestTypeLabel);
		}

		ListContainer list = this.pageView;
		Panel content = (Panel)GameUtil.getChild(0, (Panel)list);
		Panel bars = (Panel)GameUtil.getChild(1, (Panel)list);
		Glyph first = (Glyph)GameUtil.getChild(0, bars);
		Glyph second = (Glyph)GameUtil.getChild(1, bars);
		short width = list.width;
		short height = list.height;
		int visibleHeight = height;
		short barsHeight = bars.height;
		// Child 0 of the list becomes its scroll anchor. The two glyphs in child 1 become its
		// arrow bars.
		list.firstBar = first;
		list.secondBar = second;
		list.anchor = content;
		// The row height is taken from item 0, so the list is expected to have at least one item.
		short rowHeight = ((Panel)GameUtil.getItem(0, list)).height;
		int count = list.count;
		int bottom = 0;

		// bottom ends as the lowest item edge, item.y + item.height.
		for(int i = 0; i < count; ++i) {
			Component item = GameUtil.getItem(i, list);
			short itemY = item.y;
			int itemBottom = item.height + itemY;
			if(itemBottom > bottom) {
				bottom = itemBottom;
			}
		}

		// the bars only take room when the rows do not fit
		if(bottom / rowHeight > height / rowHeight) {
			// Example: height 300, rowHeight 40, barsHeight 30, bottom 400. 400/40 = 10 is more
			// than 300/40 = 7, so visibleHeight = 40 * (270/40) = 240 and the bars move to y 270.
			// Otherwise the content keeps the full height of 300.
			visibleHeight = rowHeight * ((height - barsHeight) / rowHeight);
			GameUtil.setPosition(bars.x, (short)(height - barsHeight), bars);
		}

		GameUtil.setSize(width, (short)visibleHeight, content);
		// The list is refreshed after its content size changes.
		GameUtil.refresh(list);
	}
}
