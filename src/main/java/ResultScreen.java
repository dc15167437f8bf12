/**
 * Shows a level's result. bindWidgets finds the title and status labels (ids 27 and 28) that
 * layoutResults and onKey use. layoutResults rebuilds resultList with one layout for ranked mode
 * and another for unranked mode, then fits the scroll area and frame to the content. In ranked
 * mode, init checks six goals against saved flags, queues notices for level, list and goal awards,
 * clears the played entry's new mark and saves. onKey swaps the results for the full item list
 * when fire is pressed and no overlay is open.
 */
public final class ResultScreen extends BaseResultScreen {

	public Group titleText;
	public Group statusText;

	public ResultScreen(int id, int layout) {
		super(id, layout);
	}

	public final void onShow() {
		super.onShow();
		// Focus goes to resultList on the current screen after the base onShow.
		GameUtil.focus((Component)this.resultList, GameUtil.screens.current);
	}

	public final void layoutResults() {
		super.layoutResults();
		MoveRecord record = (MoveRecord)GameUtil.getLevelList(GameUtil.getContext());
		boolean ranked = record.getMode().ranked;
		// The record keeps whether the ranked layout was used.
		record.rankedShown = ranked;
		// The list is emptied and rebuilt, and the header always sits at index 0.
		GameUtil.removeAll(this.resultList);
		GameUtil.insert(this.resultList, this.header, 0, 0);
		if(ranked) {
			// Title string 140 has its placeholder replaced by the best result value for the
			// record's list and level, and two characters are then put in front.
			TextBuffer title = new TextBuffer(GameUtil.getString(GameUtil.getStrings(-2143846307), 140));
			GameState state = GameUtil.getContext().state;
			// character 175 in the title is the placeholder for the result
			GameUtil.replace(title, (short)175, new TextBuffer(GameUtil.getBestResult(record.listIndex, record.levelIndex, state).value));
			GameUtil.insertChar(0, (short)8309, title);
			GameUtil.insertChar(1, (short)32, title);
			GameUtil.setText(title, true, this.titleText);
			GameUtil.selectItem((ListContainer)this.itemList, 1);
			GameUtil.setVisible(true, this.subtitle);
			// titleRow width is icon + caption + 2. For example, 20 and 100 give 122, so x = (352
			// - 122) / 2 = 115.
			GameUtil.setSize((short)(this.icon.width + this.caption.width + 2), (short)(this.subtitle.height + this.caption.height), this.titleRow);
			GameUtil.setPosition((short)((352 - this.titleRow.width) / 2), this.titleRow.y, this.titleRow);
			// The ranked order is header, summary, title, then details.
			GameUtil.insert(this.resultList, this.summaryRow, 1, 0);
			GameUtil.insert(this.resultList, this.titleRow, 2, 4);
			GameUtil.insert(this.resultList, this.detailsRow, 3, 4);
			GameUtil.setPosition(this.body.x, (short)(this.topBar.height + 4), this.body);
			GameUtil.setPosition(this.caption.x, (short)0, this.caption);
			// The badge and icon are centred vertically in titleRow.
			GameUtil.setPosition(this.badge.x, (short)((this.titleRow.height - this.badge.height) / 2), this.badge);
			GameUtil.setPosition(this.icon.x, (short)((this.titleRow.height - this.icon.height) / 2), this.icon);
		} else {
			// Unranked mode removes the eight extra items, hides the subtitle and places titleRow
			// right after the header.
			for(int i = 0; i < 8; ++i) {
				GameUtil.removeItem(this.pageView, this.extraItems[i]);
			}

			GameUtil.setVisible(false, this.subtitle);
			GameUtil.insert(this.resultList, this.titleRow, 1, 0);
			GameUtil.setPosition(this.body.x, (short)(this.topBar.height + 12), this.body);
			GameUtil.setSize((short)(this.icon.width + this.caption.width + 2), this.icon.height, this.titleRow);
			// Example: header 30, icon 24 and caption 16 give y = 30 + (12 - 4) = 38.
			GameUtil.setPosition((short)((352 - this.titleRow.width) / 2), (short)(this.header.height + (12 - (this.icon.height - this.caption.height) / 2)), this.titleRow);
			GameUtil.setPosition(this.badge.x, (short)0, this.badge);
			GameUtil.setPosition(this.icon.x, (short)0, this.icon);
			GameUtil.setPosition(this.caption.x, (short)((this.icon.height - this.caption.height) / 2), this.caption);
		}

		// The scroll area starts under the body and reaches the frame's bottom, and resultList
		// takes the same height.
		GameUtil.setPosition(this.scrollArea.x, (short)(this.body.y + this.body.height), this.scrollArea);
		GameUtil.setSize(this.scrollArea.width, (short)(this.frame.height - this.scrollArea.y), this.scrollArea);
		GameUtil.setSize(this.resultList.width, this.scrollArea.height, this.resultList);
		short listHeight = this.resultList.height;
		Component last = GameUtil.getItem(this.resultList.count - 1, this.resultList);
		short lastY = last.y;
		// Example: a last item at y 80 with height 20 gives 100. If the list had 150, the list,
		// scroll area and frame shrink to fit 100 and the frame is recentred on (176, 208).
		int contentHeight = last.height + lastY;
		// shrink the frame when the results are shorter than the space
		if(contentHeight < listHeight) {
			GameUtil.setSize(this.resultList.width, (short)contentHeight, this.resultList);
			GameUtil.setSize(this.scrollArea.width, this.resultList.height, this.scrollArea);
			GameUtil.setSize(this.frame.width, (short)(this.scrollArea.y + this.scrollArea.height), this.frame);
			GameUtil.centerOn((short)176, (short)208, this.frame);
		}

		Group status = this.statusText;
		// The status text comes from the record after the layout is done.
		GameUtil.setText(record.getStatusText(), true, status);
	}

	public final void bindWidgets() {
		super.bindWidgets();
		this.titleText = GameUtil.findGroup(this.root, 27);
		this.statusText = GameUtil.findGroup(this.root, 28);
	}

	public final void init() {
		super.init();
		Context context = GameUtil.getContext();
		LevelList levels = GameUtil.getLevelList(context);
		// Goals and award notices are handled only in ranked mode.
		if(levels.getMode().ranked) {
			GameUtil.clearNotices(this);
			GameUtil.setNoticesEnabled(true, this);
			Achievements stateAwards = ((GameState2)GameUtil.getLevelList(GameUtil.getContext())).achievements;

			for(int goal = 0; goal < 6; ++goal) {
				Flags flags = GameUtil.getFlags();
				int index = goal;
				boolean reached = false;
				switch(goal) {
				// Goal 0 needs every entry of pending list 0 to have a nonzero score. An empty
				// list leaves all true, so it counts as reached.
				case 0: {
					PendingLoad list = GameUtil.getPendingLoad(0, GameUtil.getContext());
					int size = list.entries.items.size();
					boolean all = true;

					for(int i = 0; i < size; ++i) {
						if(GameUtil.getEntry(i, list).score == 0) {
							all = false;
						}
					}

					reached = all;
					break;
				}
				// Goals 1 to 3 each test one pending list against its own target.
				case 1: {
					PendingLoad list = GameUtil.getPendingLoad(1, GameUtil.getContext());
					reached = GameUtil.isComplete(list, list.target);
					break;
				}
				case 2: {
					PendingLoad list = GameUtil.getPendingLoad(2, GameUtil.getContext());
					reached = GameUtil.isComplete(list, list.target);
					break;
				}
				case 3: {
					PendingLoad list = GameUtil.getPendingLoad(3, GameUtil.getContext());
					reached = GameUtil.isComplete(list, list.target);
					break;
				}
				// Goal 4 needs lists 0 to 4 all complete.
				case 4: {
					boolean all = true;

					for(int i = 0; i < 5; ++i) {
						PendingLoad list = GameUtil.getPendingLoad(i, GameUtil.getContext());
						if(!GameUtil.isComplete(list, list.target)) {
							all = false;
						}
					}

					reached = all;
					break;
				}
				// Goal 5 needs every entry in lists 0 to 4 to have a nonzero score.
				case 5: {
					boolean all = true;

					for(int i = 0; i < 5; ++i) {
						PendingLoad list = GameUtil.getPendingLoad(i, GameUtil.getContext());

						for(int j = 0; j < list.entries.items.size(); ++j) {
							if(GameUtil.getEntry(j, list).score == 0) {
								all = false;
							}
						}
					}

					reached = all;
					break;
				}
				default:
					break;
				}

				// Only a change from locked to reached sets the flag and the goal award. Goals
				// already unlocked never award again, and nothing here clears a flag.
				boolean newlyReached = !flags.unlocked[index] && reached;
				if(newlyReached) {
					flags.unlocked[index] = reached;
				}

				if(newlyReached) {
					stateAwards.goalAwards[goal] = true;
				}
			}

			int listIndex = ((MoveRecord)levels).listIndex;
			Achievements recordAwards = ((MoveRecord)GameUtil.getLevelList(GameUtil.getContext())).achievements;

			// Each of the eight level awards set for this list shows string 173 followed by the
			// list's name.
			for(int i = 0; i < 8; ++i) {
				if(recordAwards.levelAwards[listIndex][i]) {
					TextBuffer message = new TextBuffer();
					GameUtil.append(GameUtil.getString(GameUtil.getStrings(-2143846307), 173).chars, message);
					TextBuffer listName = new TextBuffer();
					GameUtil.appendListName(listIndex, listName, false);
					GameUtil.append(listName.chars, message);
					GameUtil.showMessage(message, (byte)0);
				}
			}

			Achievements listAwardSet = ((MoveRecord)GameUtil.getLevelList(GameUtil.getContext())).achievements;

			// Each of the five list awards set shows string 174 with that list's name.
			for(int i = 0; i < 5; ++i) {
				if(listAwardSet.listAwards[i]) {
					TextBuffer message = new TextBuffer();
					GameUtil.append(GameUtil.getString(GameUtil.getStrings(-2143846307), 174).chars, message);
					GameUtil.appendListName(i, message, true);
					GameUtil.showMessage(message, (byte)0);
				}
			}

			// Level and list notices are flushed before the goal notices are queued.
			GameUtil.flushNotices(true, this);
			Achievements goalAwardSet = ((GameState2)GameUtil.getLevelList(GameUtil.getContext())).achievements;

			for(int i = 0; i < 6; ++i) {
				if(goalAwardSet.goalAwards[i]) {
					TextBuffer message = new TextBuffer();
					GameUtil.append(GameUtil.getString(GameUtil.getStrings(-2143846307), 176).chars, message);
					// Goal names sit at every second string from 115, so goal 3 reads string 121.
					GameUtil.appendText(message, new TextBuffer(GameUtil.getString(GameUtil.getStrings(-2143846307), 115 + 2 * i)));
					GameUtil.showMessage(message, (byte)0);
				}
			}

			MoveRecord record = (MoveRecord)levels;
			Achievements awards = record.achievements;
			PendingLoad list = GameUtil.getPendingLoad(record.listIndex, context);
			// The played entry loses its new mark before the awards are saved.
			GameUtil.getEntry(record.levelIndex, list).isNew = false;
			GameUtil.save(awards);
		}

		// The list is bound in both modes.
		GameUtil.bindList(this.resultList, this);
	}

	public final boolean onKey(int key) {
		boolean handled = false;
		boolean overlayOpen;
		if(((GameView)GameUtil.screens.current).session.overlay.current != null) {
			overlayOpen = true;
		} else {
			overlayOpen = false;
		}

		// fire opens the full list unless an overlay is showing
		if(!overlayOpen && key == GameUtil.KEY_FIRE) {
			boolean ranked = ((MoveRecord)GameUtil.getLevelList(GameUtil.getContext())).getMode().ranked;
			GameUtil.setVisible(false, this.scrollArea);
			GameUtil.setVisible(false, (Component)this.footer);
			GameUtil.setVisible(true, this.listFrame);
			int count = this.itemList.count;
			// Each item takes 25 pixels, so 6 items give 150. Ranked mode adds 12 plus the title
			// height above the list.
			int height = count * 25;
			Component content = (Panel)GameUtil.getChild(0, (Panel)this.itemList);
			GameUtil.setSize(content.width, (short)height, content);
			GameUtil.setSize(this.itemList.width, (short)height, this.itemList);
			if(ranked) {
				GameUtil.setSize(this.listFrame.width, (short)(height + 12 + this.titleText.height), this.listFrame);
				GameUtil.setPosition(this.itemList.x, (short)(12 + this.titleText.height), this.itemList);
			} else {
				GameUtil.setSize(this.listFrame.width, (short)height, this.listFrame);
				GameUtil.setPosition(this.itemList.x, (short)0, this.itemList);
			}

			// The frame becomes topBar + listFrame + 12 high and is recentred.
			GameUtil.setSize(this.frame.width, (short)(this.topBar.height + this.listFrame.height + 12), this.frame);
			GameUtil.centerOn((short)176, (short)208, this.frame);
			GameUtil.focus((Component)this.itemList, GameUtil.screens.current);
			handled = true;
		}

		// Keys not handled here go to super.onKey, and its answer is returned.
		if(!handled && !super.onKey(key)) {
			return false;
		}

		return true;
	}
}
