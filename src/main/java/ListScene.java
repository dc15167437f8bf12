// A scene of tabbed lists: the tab list (pack element TABS) chooses which of the scene's lists shows.
// The tab list goes by list, tabs, categoryList and content; its selection is the shown list's index.
public class ListScene extends Scene {
	public Scroller list;
	public Scroller tabs;
	public Scroller categoryList;
	public Scroller content;
	// false while the focused entry cannot be chosen: entry commands (positive) are not taken
	public boolean selectionEnabled = true;

	public ListScene(int id, int resourceId) {
		super(id, resourceId);
	}

	// The tab list under all its names.
	public void setTabs(Scroller tabList) {
		list = tabList;
		tabs = tabList;
		categoryList = tabList;
		content = tabList;
	}

	public void load() {
		super.load();
		// A subclass may set the tabs before load. Otherwise the pack's TABS element is used, or
		// an empty Scroller, so list is never null after load.
		if (list == null) {
			if (resources != null && GameUtil.elementAt(resources, TABS) instanceof Scroller) {
				setTabs((Scroller) GameUtil.elementAt(resources, TABS));
			} else {
				setTabs(new Scroller());
			}
		}
		// A tab list that already sits in the pack's layout keeps its place.
		if (list.parent == null) {
			GameUtil.setParent(container, list);
		}
	}

	public boolean acceptInput(int command) {
		// Returning true marks the command as taken, so it never reaches the controller. Negative
		// commands, such as back, still pass.
		if (!selectionEnabled && command > 0) {
			return true;
		}
		return super.acceptInput(command);
	}

	public void dispose() {
		if (list != null) {
			GameUtil.setParent(null, list);
		}
		// All four names are cleared before super.dispose lets the pack go.
		setTabs(null);
		super.dispose();
	}
}
