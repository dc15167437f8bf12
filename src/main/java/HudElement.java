// A display of the play screen: view holds its panel, color its text colour.
public class HudElement extends Panel
{
	public HudState view;
	public int color;
}
