// A small box shown over a node when opened (GameUtil.openPopup): background is drawn under it, owner is
// the screen that opened it.
public class Popup extends Panel
{
	public Drawable background = new Drawable();
	public Panel owner;
}
