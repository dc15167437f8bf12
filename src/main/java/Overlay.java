// The dialog layer over the screens: the dialog screen showing (active = current) and the screen that asked
// for it (owner), all null when none shows; the queue of dialogs to come and the notices held back
// (GameUtil.setNoticesEnabled / flushNotices). enabled: the menu key may open the pause dialog.
public class Overlay {
	public Screen active;
	public Screen current;
	public Screen owner;
	public boolean enabled = true;
	public java.util.Vector queue = new java.util.Vector();
	public java.util.Vector notices = new java.util.Vector();
	public boolean holdNotices;
}
