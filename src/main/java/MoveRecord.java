// Career: the song (value) or set of the cell levelIndex of career tier listIndex (GameScreen); its results
// update the career cell, the star points and the awards. A GameState2 too (ResultScreen reads both).
public class MoveRecord extends GameState2 {
	public int listIndex;
	public int levelIndex;
	// The song chosen for a single-song cell.
	public int value = -1;
	public final ResultRecord[] records = new ResultRecord[5];

	public MoveRecord() {
		records[0] = record;
		for (int i = 1; i < records.length; i++) {
			records[i] = new ResultRecord();
		}
	}

	public ResultRecord get(int index) {
		return records[index];
	}

	// The songs of the cell: the set of a set cell (ItemSprite), else one.
	public int size() {
		Selector selector = GameUtil.getCell(levelIndex, GameUtil.getPendingLoad(listIndex, GameUtil.getContext())).selector;
		if (selector.getKind() == 2) {
			int n = GameUtil.countOf(((ItemSprite) selector).item.levels);
			return n < records.length ? n : records.length;
		}
		return 1;
	}

	public int songAt(int index) {
		Selector selector = GameUtil.getCell(levelIndex, GameUtil.getPendingLoad(listIndex, GameUtil.getContext())).selector;
		if (selector.getKind() == 2) {
			return GameUtil.levelAt(index, ((ItemSprite) selector).item);
		}
		return value;
	}

	public Rules getMode() {
		return Rules.RANKED;
	}

	// "<tier name>: <song or set>" for ResultScreen's status line.
	public TextBuffer getStatusText() {
		TextBuffer text = new TextBuffer();
		GameUtil.appendListName(listIndex, text, false);
		GameUtil.append(GameUtil.toText(": ").chars, text);
		Cell cell = GameUtil.getCell(levelIndex, GameUtil.getPendingLoad(listIndex, GameUtil.getContext()));
		GameUtil.append(GameUtil.getPrimaryText(cell).chars, text);
		return text;
	}

	public int nextScreen() {
		GameUtil.commitResults(this);
		GameUtil.commitCareer(this);
		return GameUtil.SHOW_CAREER_RESULTS;
	}
}
