// A node that is started and stopped (GameUtil.startElement, stopNotice): it is drawn while active.
public class Element extends Panel
{
	public boolean active = true;
	public int state;

	public void draw(Clip clip)
	{
		if (this.active)
		{
			super.draw(clip);
		}
	}
}
