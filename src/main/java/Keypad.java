// On-screen keys: buttons[i] shows the state of key i.
public class Keypad extends Panel
{
	public Button[] buttons;
}
