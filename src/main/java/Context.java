// The game context of a profile (GameUtil.getContext): the career star points (kept encoded, see
// GameUtil.decodePoints), the log of career results (state) and the level lists of the play modes.
public class Context {
	public int points = GameUtil.encodePoints(0);
	public GameState state = new GameState();
	public final PageSet pages = new PageSet();
}
