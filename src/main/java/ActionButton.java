// A button with a label that runs action when pressed.
public class ActionButton extends Button
{
	public TextBuffer label;
	public Action action;
	public int kind;

	public ActionButton(TextBuffer label, Action action, int kind)
	{
		this.label = label;
		this.action = action;
		this.kind = kind;
	}
}
