// One entry of a career tier (PendingLoad.cells): its selector (GameScreen calls it entry) chooses the song:
// kind 0 a fixed song, 1 a random pick from the owner's pool (RotatingIndex), 2 a set (ItemSprite).
public class Cell {
	public final Selector selector;
	public final Selector entry;
	// The career the cell belongs to (its board is the pool of random picks).
	public GameStateHolder owner;
	// The song of the cell: fixed, drawn, or -1 while a random pick is undrawn (and for sets).
	public int value = -1;
	// Best stars, -1 until played.
	public int rank = -1;
	// Best score, 0 until played.
	public int score;
	// Star points needed to play the cell.
	public int condition;
	// STATE_OPEN once the unlock module opened every cell.
	public int state;
	// Played for the first time and not yet shown on the results.
	public boolean isNew;

	public static final int STATE_OPEN = 5;

	public Cell(Selector selector, GameStateHolder owner, int condition) {
		this.selector = selector;
		this.entry = selector;
		this.owner = owner;
		this.condition = condition;
		if (selector.getKind() == 0) {
			value = selector.getSelected();
		}
	}
}
