// The title row of a menu screen: icon is shown when the menu has no entry selected.
public class TitleBar extends Panel
{
	public Picture icon;
}
