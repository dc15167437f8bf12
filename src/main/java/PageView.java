/**
 * A timed scene that takes its page list from the layout root captured in load. It focuses that
 * list on show, redraws it on enter, and drops it on dispose.
 */
public class PageView extends TimedScene
{
	public ListContainer pageView;
	public PageView (int width, int height)
	{
		super (width, height);
	}
	public final void onShow ()
	{
		super.onShow();
		GameUtil.requestFocus(this.pageView, GameUtil.input.focus);
	}
	
	public void create()
	{
		super.create();
		// This relies on load having run first, since pageRoot is only set there.
		this.pageView = (ListContainer)GameUtil.findComponent(-1, pageRoot);
	}
	public void dispose()
	{
		this.pageView = null;
		super.dispose();
	}
	public void enter()
	{
		super.enter();
		GameUtil.invalidate(this.pageView);
	}

	// The panel the page list is found in: the scene's layout root.
	public Panel pageRoot;

	public void load()
	{
		super.load();
		this.pageRoot = root;
	}
}
