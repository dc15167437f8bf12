import javax.microedition.lcdui.Graphics;

// The root of the component tree (one MainScreen): the screens are its children; it paints the tree onto
// the lcdui canvas (DisplayCanvas) and holds the application's session.
public class GameCanvas extends Panel {
	public Session session;

	public GameCanvas() {
		width = 352;
		height = 416;
		fillColor = 0x000000;
	}

	public void paintAll(Graphics g) {
		GameUtil.drawTree(g, this, width, height);
	}
}
