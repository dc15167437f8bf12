// The title row of a menu screen: icon is shown when the menu has no entry selected.
public class TitleBar extends Panel
{
	public Picture icon;

	public void readFields(Reader reader)
	{
		super.readFields(reader);
		this.icon = (Picture)GameUtil.readChild((byte)80, true, false, reader);
		GameUtil.setParent(this, this.icon);
	}
}
