// One career play: tier (list), cell (level) and the score (value). GameState keeps them all; the career
// (GameStateHolder.history) keeps the last.
public class History {
	public int list;
	public int level;
	public int value;
}
