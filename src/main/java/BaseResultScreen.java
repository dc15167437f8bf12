// The results layout (ResultScreen, ResultPanel): a frame with a top bar, a header block, a scrolled list of
// rows (title, score, bonus, details) and a menu list shown in place of the rows. Both screens use the one
// layout under their own field names; a name that only one of them uses shares its pack element with the
// other's name for the same part (table = resultList, menu = itemList, banner = topBar, ...).
// Here handleKey(int) is a key hook (onKey -> handleKey); commands go on to the controller.
public class BaseResultScreen extends Scene {
	public Panel frame;
	public Panel banner;
	public Panel topBar;
	public Panel body;
	public Panel scrollArea;
	public LineLayout table;
	public LineLayout resultList;
	public Glyph titleRow;
	public Glyph scoreRow;
	public Glyph bonusRow;
	public Glyph summaryRow;
	public Glyph extraRow;
	public Glyph detailsRow;
	public Component badge;
	public Component subtitle;
	public Component scoreIcon;
	public Component scoreValue;
	public Component icon;
	public Component scoreLabel;
	public Component caption;
	public Panel menuFrame;
	public Panel listFrame;
	public ItemList itemList;
	public Notice footer;
	public Panel rowHolder;
	public ListContainer pageView;
	public Component[] extraRows = new Component[8];
	public Component[] extraItems = extraRows;
	// the stars of the result (a set's fewest)
	public int rank;

	public BaseResultScreen(int id, int resourceId) {
		super(id, resourceId);
	}

	private Object part(int index) {
		// Elements of this layout start at RESULTS in the screen's pack. Without a pack, every
		// part is null.
		return resources == null ? null : GameUtil.elementAt(resources, RESULTS + index);
	}

	public void bindWidgets() {
		super.bindWidgets();
		frame = (Panel) part(0);
		banner = (Panel) part(1);
		// The aliases hold the same node as the name above them, so either name may be used and
		// cleared.
		topBar = banner;
		body = (Panel) part(2);
		scrollArea = (Panel) part(3);
		table = (LineLayout) part(4);
		resultList = table;
		titleRow = (Glyph) part(5);
		scoreRow = (Glyph) part(6);
		bonusRow = (Glyph) part(7);
		summaryRow = bonusRow;
		extraRow = (Glyph) part(8);
		detailsRow = extraRow;
		badge = (Component) part(9);
		subtitle = (Component) part(10);
		scoreIcon = (Component) part(11);
		scoreValue = (Component) part(12);
		icon = scoreValue;
		scoreLabel = (Component) part(13);
		caption = scoreLabel;
		menuFrame = (Panel) part(14);
		listFrame = menuFrame;
		// The menu list and the hint come from Scene, not from this layout's pack elements.
		itemList = menu;
		footer = hint;
		pageView = (ListContainer) part(15);
		rowHolder = pageView;
		for (int i = 0; i < 8; i++) {
			extraRows[i] = (Component) part(16 + i);
		}
		// The menu stays hidden until it is shown. handleAction tests menuFrame.visible to route
		// fire to it.
		if (menuFrame != null) {
			GameUtil.setVisible(false, menuFrame);
		}
	}

	// The result just played: the score (a set's total) and, in a subtitle text, the stars (a set's fewest).
	public void init() {
		super.init();
		LevelList levels = GameUtil.getLevelList(GameUtil.getContext());
		int score = 0;
		// Starting at 5 lets min find the fewest stars. An empty list keeps 5 stars and a score of
		// 0.
		rank = 5;
		for (int i = 0; i < levels.size(); i++) {
			score += levels.get(i).score;
			rank = Math.min(rank, levels.get(i).rank);
		}
		GameUtil.setText(new TextBuffer(score), true, (Group) scoreValue);
		TextBuffer stars = new TextBuffer();
		for (int i = 0; i < rank; i++) {
			// Each insert at i lands at the end, since the text holds i glyphs by then.
			GameUtil.insertChar(i, (short) 8309, stars);
		}
		if (subtitle instanceof Group) {
			GameUtil.setText(stars, true, (Group) subtitle);
		}
	}

	public boolean onKeyPressed(int command) {
		// Confirm (-134), -67 and the range -79..-119 stay with the scene. Every other command
		// goes to the controller.
		if (command == -134 || command == -67 || command <= -79 && command >= -119) {
			return super.onKeyPressed(command);
		}
		return GameUtil.controller().handleCommand(command);
	}

	public boolean onKey(int key) {
		if (handleKey(key)) {
			return true;
		}
		return super.onKey(key);
	}

	// Once the menu shows, fire picks its entry (onKey would lay the menu out again).
	public boolean handleAction(int key) {
		if (key == GameUtil.KEY_FIRE && menuFrame != null && menuFrame.visible) {
			// Fire on the shown menu is taken as the confirm command, before onKey could lay the
			// menu out again.
			return acceptInput(-134);
		}
		return super.handleAction(key);
	}

	// Up and down scroll the results.
	public boolean handleKey(int key) {
		if (table != null && (key == GameUtil.KEY_UP || key == GameUtil.KEY_DOWN)) {
			// 25 pixels a press. scrollBy stops at the top but sets no bottom limit.
			GameUtil.scrollBy((short) 0, (short) (key == GameUtil.KEY_UP ? -25 : 25), table);
			return true;
		}
		return false;
	}

	public void dispose() {
		// extraItems is the same array as extraRows, so the loop below clears both.
		frame = banner = topBar = body = scrollArea = menuFrame = listFrame = rowHolder = null;
		table = resultList = null;
		itemList = null;
		footer = null;
		pageView = null;
		for (int i = 0; i < 8; i++) {
			extraRows[i] = null;
		}
		super.dispose();
	}
}
