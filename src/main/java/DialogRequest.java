// A dialog to show (GameUtil.showDialog): its text, the type (the dialog's sound and icon), whether it keeps
// the screens under it from input (modal) and whether a key closes it (closable).
public class DialogRequest {
	public int type;
	public boolean modal;
	public TextBuffer text;
	public boolean closable = true;
}
