// The rules of a level list's mode (LevelList.getMode / rules): ranked results count toward the career
// and show the long result layout. extended is ranked under ResultPanel's name.
public final class Rules {
	public static final Rules RANKED = new Rules(true);
	public static final Rules FREE = new Rules(false);

	public final boolean ranked;
	public final boolean extended;

	public Rules(boolean ranked) {
		this.ranked = ranked;
		this.extended = ranked;
	}
}
