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
		this.pageView = (ListContainer)GameUtil.findComponent(-1, tag);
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
}
