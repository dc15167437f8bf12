/**
 * Builds a screen of up to five category tabs and fills each tab in enter with one two-line entry
 * per cell of that category's pending load. A tab is filled only when the decoded context points
 * reach the category's required points. The chosen tab and item are kept in the context's
 * MoveRecord: acceptInput writes them, and enter and onShow read listIndex back to reselect the
 * tab. refreshLayout does the redraw work. It moves the shared hint, title, footer and cursor
 * components onto the selected entry, makes that entry taller, and rewrites the points-needed
 * label. create must run before enter, because enter and refreshLayout use the components create
 * loads.
 */
public final class GameScreen extends SceneView
{
	/**
	 * In enter this gets the decoded point total as text, with one mark character put in front.
	 */
	public Group header;
	/**
	 * Shows the buffer template with its placeholder replaced by the points still needed for the
	 * selected category; refreshLayout fills it and positions it.
	 */
	public Group valueLabel;
	/**
	 * Created in create, parented into categoryList in enter and detached in dispose; its height
	 * feeds the vertical centring in refreshLayout.
	 */
	public Scroller scrollBar;
	/**
	 * Row of five rank marks that refreshLayout moves under whichever entry is selected.
	 */
	public Group footer;
	/**
	 * Template for valueLabel; refreshLayout edits a copy each time, so the placeholder stays in
	 * the template.
	 */
	public TextBuffer buffer;
	
	public GameScreen (int width, int height)
	{
		super (width, height);
	}
	
	/**
	 * Restores the tab saved in the record and then focuses the selected item of that tab's list;
	 * a negative or out-of-range saved index leaves the current tab selected.
	 */
	public final void onShow ()
	{
		super.onShow();
		int index = ((MoveRecord)GameUtil.getRecord(GameUtil.getContext())).listIndex;
		if (index >= 0 && index < this.categoryList.count)
		{
			GameUtil.select(index, false, false, true, this.categoryList);
		}
		GameUtil.requestFocus(GameUtil.getItem(this.lists[this.categoryList.selectedIndex].selectedIndex, this.lists[this.categoryList.selectedIndex]), GameUtil.input.focus);
		this.refreshLayout();
	}
	
	/**
	 * The field is cleared after detaching, so a second call skips the detach.
	 */
	public final void dispose ()
	{
		if (this.scrollBar != null)
		{
			GameUtil.setParent(null, this.scrollBar);
			this.scrollBar = null;
		}	
		super.dispose();
	}
	
	public final void create ()
	{
		super.create();
		this.cursor = GameUtil.loadPanel(GameUtil.loadResource(1310760), 8);
		this.valueLabel = GameUtil.loadGroup(GameUtil.loadResource(1310760), 7);
		this.buffer = GameUtil.loadText(GameUtil.loadResource(-2143846307), 64);
		this.background = GameUtil.loadImage(GameUtil.loadResource(1310760), 1);
		for (int i = 0; i < 5; ++i)
		{
			// The five lists take entries 9 to 13 of the same resource, one per category index.
			this.lists[i] = GameUtil.loadList(GameUtil.loadResource(1310760), 9 + i);
			GameUtil.getItem(8, this.lists[i]);
		}
		{
			this.scrollBar = new Scroller();
			GameUtil.setSprite(GameUtil.loadSprite(GameUtil.loadResource(1310760), 6), this.scrollBar);
		}
		this.header = GameUtil.loadGroup(GameUtil.loadResource(1310760), 4);
		this.footer = GameUtil.loadGroup(GameUtil.loadResource(1310760), 5);
	}
	
	/**
	 * For the three entry commands, this saves the selected tab and item in the record and
	 * rewrites type before the base class sees it. Type 165 becomes 134. Types 163 and 164 first
	 * store the cell's value and then become 136; a stored value of -1 falls back to the entry's
	 * default value.
	 */
	public final boolean acceptInput (int type)
	{
		if (type == 163 || type == 164 || type == 165)
		{
			int category = this.categoryList.selectedIndex;
			int item = this.lists[category].selectedIndex;
			MoveRecord record = (MoveRecord)GameUtil.getRecord(GameUtil.getContext());
			// The list position is used directly as the cell index; this works because enter
			// appends cell j at list position j.
			Cell cell = GameUtil.getCell(item, GameUtil.getPendingLoad(category, GameUtil.getContext()));
			record.listIndex = category;
			record.levelIndex = item;
			if (type == 165)
			{
				type = 134;
			}
			else
			{
				int value = cell.value;
				if (value == -1)
				{
					value = cell.entry.getDefaultValue();
				}
				record.value = value;
				type = 136;
			}
		}
		return super.acceptInput(type);
	}
	
	public final boolean handleKey (Component component, int type, int param)
	{
		// Type -124 from an item whose grandparent is the category list resets the current tab to
		// its first item before the base handler runs.
		if (type == -124 && component.parent.parent == this.categoryList)
		{
			this.refreshArrows(true);
		}
		if (super.handleKey(component, type, param))
		{
			return true;
		}
		return false;
	}
	
	public final void enter ()
	{
		super.enter();
		// Puts the scroll bar inside the category list at a fixed position.
		GameUtil.setParent(this.categoryList, this.scrollBar);
		GameUtil.setPosition((short)88, (short)50, this.scrollBar);
		GameUtil.setSize((short)225, (short)GameUtil.getLineHeight(this.font), this.hintLabel);
		GameUtil.setSize((short)225, (short)GameUtil.getLineHeight(this.font), this.titleLabel);
		{
			// Each label gets one Group child carrying the screen font; refreshLayout later reads
			// that child through getChild(0, ...), so this must happen first.
			Group group = new Group();
			GameUtil.setParent(this.hintLabel, group);
			GameUtil.setFont(this.font, group);
		}
		{
			Group group = new Group();
			GameUtil.setParent(this.titleLabel, group);
			GameUtil.setFont(this.font, group);
		}
		{
			Context context = GameUtil.getContext();
			for (int i = 0; i < 5; ++i)
			{
				// only categories whose required points are reached get filled
				if (GameUtil.decodePoints(context.points) >= GameUtil.getPendingLoad(i, context).requiredPoints)
				{
					PendingLoad pendingLoader = GameUtil.getPendingLoad(i, GameUtil.getContext());
					int size = pendingLoader.table.entries.size();
					for (int j = 0; j < size; ++j)
					{
						ListContainer listContainer = this.lists[i];
						Cell cell = GameUtil.getCell(j, pendingLoader);
						// k is the current count, so every glyph is appended at the end.
						int k = listContainer.count;
						Glyph glyph = new Glyph();
						TextBuffer leftValueText = GameUtil.getPrimaryText(cell);
						TextBuffer rightValueText = GameUtil.getSecondaryText(cell);
						GameUtil.wrapText(leftValueText, this.font, 225);
						GameUtil.wrapText(rightValueText, this.font, 225);
						Color color = this.textColor;
						{
							Group groupLeft = new Group();
							GameUtil.setSize((short)225, (short)GameUtil.getLineHeight(this.font), groupLeft);
							GameUtil.setText(leftValueText, true, groupLeft);
							GameUtil.setColor(color, groupLeft);
							GameUtil.setParent(glyph, groupLeft);
							GameUtil.setPosition((short)16, (short)0, groupLeft);
						}
						{
							Group groupRight = new Group();
							GameUtil.setSize((short)225, (short)GameUtil.getLineHeight(this.font), groupRight);
							GameUtil.setText(rightValueText, true, groupRight);
							GameUtil.setColor(color, groupRight);
							GameUtil.setParent(glyph, groupRight);
							// The second text sits one line height below the first, stacking the
							// two texts inside the glyph.
							GameUtil.setPosition((short)16, (short)GameUtil.getLineHeight(this.font), groupRight);
						}
						short type;
						// The command stored on the glyph is what acceptInput later reacts to. A
						// disabled cell gets 0. An enabled cell gets 164 if undrawn, 165 if its
						// entry's kind is 2, and 163 otherwise.
						if (GameUtil.isCellEnabled(cell, cell.condition))
						{
							if (GameUtil.isUndrawn(cell))
							{
								type = 164;
							}
							else if (cell.entry.getKind() == 2)
							{
								type = 165;
							}
							else
							{
								type = 163;
							}
						}
						else
						{
							type = 0;
						}
						glyph.command = type;
						GameUtil.setSize((short)257, (short)105, glyph);
						GameUtil.setSelectable(true, glyph);
						glyph.entryId = 12;
						GameUtil.insertItem(listContainer, glyph, k);
					}
					GameUtil.enableTab(i, this);
				}
			}
		}
		// Second pass enables any tab whose list already holds entries, including tabs that were
		// not filled above.
		for (int i = 0; i < 5; ++i)
		{
			if (this.lists[i].count > 0)
			{
				GameUtil.enableTab(i, this);
			}
		}
		int points = GameUtil.decodePoints(GameUtil.getContext().points);
		{
			TextBuffer text = new TextBuffer(points);
			GameUtil.insertChar(0, (short)8308, text);
			GameUtil.setText(text, true, this.header);
		}
		{
			// Same tab restore as onShow, done here after the lists exist.
			int i = ((MoveRecord)GameUtil.getRecord(GameUtil.getContext())).listIndex;
			if (i >= 0 && i < this.categoryList.count)
			{
				GameUtil.select(i, false, false, true, this.categoryList);
			}
		}
		GameUtil.requestFocus(GameUtil.getItem(this.categoryList.selectedIndex, this.categoryList), GameUtil.input.focus);
		this.refreshLayout();
		// Resets the selected tab's list to its first item and lays the screen out again.
		this.refreshArrows(true);
	}
	
	/**
	 * Lays out the selected tab. m is the selected entry and k is the entry count.
	 */
	public final void refreshLayout ()
	{
		LineLayout layout = GameUtil.getLayout(this.categoryList.selectedIndex, this);
		int m = layout.selectedIndex;
		int k = layout.count;
		// Hint and title are detached first, so they reappear only on the newly selected entry.
		GameUtil.setParent(null, this.hintLabel);
		GameUtil.setParent(null, this.titleLabel);
		boolean empty;
		if (k == 0)
		{
			empty = true;
		}
		else
		{
			empty = false;
		}
		// The scroll bar and the points-needed label are shown only while the tab has no entries.
		GameUtil.setVisible(empty, this.scrollBar);
		GameUtil.setVisible(empty, this.valueLabel);
		if (m >= 0 && m < k)
		{
			// The footer is re-attached only when the selected cell is drawn; otherwise it stays
			// detached.
			GameUtil.setParent(null, this.footer);
			for (int i = 0; i < k; ++i)
			{
				Glyph glyph = GameUtil.getEntry(i, layout);
				if (i == m)
				{
					int category = this.categoryList.selectedIndex;
					PendingLoad pendingLoader = GameUtil.getPendingLoad(category, GameUtil.getContext());
					Cell cell = GameUtil.getCell(this.lists[category].selectedIndex, pendingLoader);
					if (!GameUtil.isUndrawn(cell))
					{
						int rank = cell.rank;
						if (rank < 0)
						{
							rank = 0;
						}
						// five marks, the first rank ones filled, placed under the selected entry
						TextBuffer text = new TextBuffer("     ");
						GameUtil.setLength(5, text);
						// Example: rank 3 sets chars 0 to 2 to the first mark and chars 3 and 4 to
						// the second mark.
						for (int j = 0; j < rank; ++j)
						{
							text.chars[j] = 8308;
						}
						for (int j = rank; j < 5; ++j)
						{
							text.chars[j] = 8321;
						}
						GameUtil.setText(text, true, this.footer);
						GameUtil.setFont(this.font, this.footer);
						GameUtil.setParent(glyph, this.footer);
						GameUtil.setPosition((short)16, (short)61, this.footer);
					}
				}
			}
			int category = this.categoryList.selectedIndex;
			PendingLoad pendingLoader = GameUtil.getPendingLoad(category, GameUtil.getContext());
			// The cursor's current parent is remembered and the cursor is detached before the
			// entries are restyled.
			Panel cursorParent = this.cursor.parent;
			GameUtil.setParent(null, this.cursor);
			int size = pendingLoader.table.entries.size();
			int selected = this.lists[category].selectedIndex;
			if (GameUtil.isGroupEnabled(pendingLoader, pendingLoader.condition))
			{
				for (int i = 0; i < size; ++i)
				{
					Cell cell = GameUtil.getCell(i, pendingLoader);
					Glyph glyph = GameUtil.getItem(i, this.lists[category]);
					// The selected glyph hides its own two texts. The hint and title labels show
					// the cell's texts at y 19 and y 40 instead. Every other glyph gets its
					// unselected colours and has both texts made visible again.
					if (i == selected)
					{
						GameUtil.setVisible(false, GameUtil.getChild(0, glyph));
						GameUtil.setVisible(false, GameUtil.getChild(1, glyph));
						TextBuffer valText = GameUtil.getPrimaryText(cell);
						TextBuffer scoreText = GameUtil.getSecondaryText(cell);
						GameUtil.setText(valText, true, (Group)GameUtil.getChild(0, this.hintLabel));
						GameUtil.setText(scoreText, true, (Group)GameUtil.getChild(0, this.titleLabel));
						Group valueTextGroup = (Group)GameUtil.getChild(0, this.hintLabel);
						GameUtil.setFont(this.font, valueTextGroup);
						GameUtil.setParent(glyph, this.hintLabel);
						GameUtil.setPosition((short)16, (short)19, this.hintLabel);
						GameUtil.setParent(glyph, this.titleLabel);
						GameUtil.setPosition((short)16, (short)40, this.titleLabel);
						Component scoreTextChild = GameUtil.getChild(0, this.titleLabel);
						// The title's text child is sized to its first line width and one line of
						// its font.
						GameUtil.setSize(((Group)GameUtil.getChild(0, this.titleLabel)).lineWidths[0], (short)GameUtil.getLineHeight(((Group)GameUtil.getChild(0, this.titleLabel)).font), scoreTextChild);
						{
							Color[] color = new Color[2];
							color[0] = GameUtil.loadColor(GameUtil.loadResource(3211362), 5);
							color[1] = GameUtil.loadColor(GameUtil.loadResource(3211362), 5);
							GameUtil.setColors(color, (short)2, (Group)GameUtil.getChild(0, this.hintLabel));
						}
						{
							Group group = (Group)GameUtil.getChild(0, this.hintLabel);
							GameUtil.setSize(((Group)GameUtil.getChild(0, this.hintLabel)).lineWidths[0], (short)GameUtil.getLineHeight(((Group)GameUtil.getChild(0, this.hintLabel)).font), group);
							boolean value;
							if (GameUtil.isCellEnabled(cell, cell.condition))
							{
								value = true;
							}
							else value = false;
							// Records whether the selected cell's condition holds.
							this.selectionEnabled = value;
						}
					}
					else
					{
						{
							Color[] color = new Color[2];
							color[0] = GameUtil.loadColor(GameUtil.loadResource(3211362), 6);
							color[1] = GameUtil.loadColor(GameUtil.loadResource(3211362), 9);
							GameUtil.setColors(color, (short)2, (Group)GameUtil.getChild(0, glyph));
						}
						GameUtil.setVisible(true, GameUtil.getChild(0, glyph));
						GameUtil.setVisible(true, GameUtil.getChild(1, glyph));
					}
				}
			}
			if (this.cursor.parent != null)
			{
				GameUtil.setParent(cursorParent, this.cursor);
				GameUtil.bringToFront(this.cursor, this.cursor.parent);
				GameUtil.invalidate(this.cursor);
			}
			GameUtil.invalidate(this);
			// The cursor ends up on the selected entry at offset (6, 12), in front of its
			// siblings.
			GameUtil.setParent(GameUtil.getEntry(m, layout), this.cursor);
			GameUtil.setPosition((short)6, (short)12, this.cursor);
			GameUtil.bringToFront(this.cursor, this.cursor.parent);
			GameUtil.invalidate(this.cursor);
		}
		LineLayout layout1 = GameUtil.getLayout(this.categoryList.selectedIndex, this);
		int entryCount = layout1.count;
		int selectedEntry = layout1.selectedIndex;
		// the selected entry is taller; the others are stacked below each other
		for (int index = 0; index < entryCount; ++index)
		{
			Glyph glyph = GameUtil.getEntry(index, layout1);
			// Example: with three entries and entry 1 selected, the heights are 48, 101 and 48.
			// Entry 0 keeps its y, entry 1 is placed 48 below it, and entry 2 is placed 149 below
			// it.
			short entryHeight = (short)(selectedEntry == index ? 101 : 48);
			GameUtil.setSize((short)257, entryHeight, glyph);
			if (index > 0)
			{
				Glyph entry = GameUtil.getEntry(index, layout1);
				GameUtil.setPosition((short)0, (short)(GameUtil.getEntry(index - 1, layout1).y + GameUtil.getEntry(index - 1, layout1).height), entry);
			}
		}
		{
			Color[] color = new Color[2];
			color[0] = GameUtil.loadColor(GameUtil.loadResource(3211362), 0);
			color[1] = GameUtil.loadColor(GameUtil.loadResource(3211362), 9);
			GameUtil.setColors(color, (short)2, this.valueLabel);
		}
		{
			// Example: required 50 and points 30 give "20". Appending two spaces gives "20  ",
			// whose last char becomes the mark. That four-char text replaces the single
			// placeholder char found by indexOf.
			TextBuffer text = new TextBuffer(this.buffer);
			int placeholder = GameUtil.indexOf((short)131, 0, this.buffer);
			TextBuffer remaining = new TextBuffer(GameUtil.getPendingLoad(this.categoryList.selectedIndex, GameUtil.getContext()).requiredPoints - GameUtil.decodePoints(GameUtil.getContext().points));
			GameUtil.appendChars(GameUtil.toText("  ").chars, remaining);
			int last = GameUtil.textLength(remaining.chars) - 1;
			remaining.chars[last] = 8308;
			GameUtil.replace(placeholder, remaining, 1, text);
			GameUtil.setText(text, true, this.valueLabel);
		}
		{
			// Centres the scroll bar and the label, with 2 units between them, around y 180.
			// Example: label height 20 and scroll bar height 30 give top = 180 - 52/2 = 154.
			int top = 180 - (this.valueLabel.height + this.scrollBar.height + 2) / 2;
			GameUtil.setPosition(this.scrollBar.x, (short)top, this.scrollBar);
			GameUtil.setSize((short)225, this.valueLabel.height, this.valueLabel);
			// The label goes under the scroll bar, offset by the category list's y.
			short valueY = (short)(top + this.categoryList.y + this.scrollBar.height + 2);
			GameUtil.setPosition(this.valueLabel.x, valueY, this.valueLabel);
		}
		super.refreshLayout();
	}
	
	public final void refreshArrows (boolean ignoreChange)
	{
		// An empty tab skips the reset, and the base class gets false in either case.
		if (this.lists[this.categoryList.selectedIndex].count > 0)
		{
			GameUtil.select(0, false, false, true, this.lists[this.categoryList.selectedIndex]);
			Glyph glyph = GameUtil.getItem(0, this.lists[this.categoryList.selectedIndex]);
			((Glyph)this.lists[this.categoryList.selectedIndex].parent).focusedItem = glyph;
			this.refreshLayout();
		}
		super.refreshArrows(false);
	}
}
