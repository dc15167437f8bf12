// The one holder of the running game's roots: the root component (reached as stage.root,
// display.current, screens.current/top and input.focus) and the MIDlet (context.owner, host.game, game.state).
public final class Stage
{
	public Panel root;
	public Panel current;
	public Panel top;
	public Panel focus;
	public GameMidlet owner;
	public Game game;
	public Game state;
}
