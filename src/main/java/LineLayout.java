// A list of rows to choose from, laid out line by line: a direction key moves the selection (and the focus)
// to the next selectable row; with none that way the list scrolls as a ListContainer does.
public class LineLayout extends ListPanel
{
	public boolean onKeyEvent(Component source, int event, int value)
	{
		// -121 is a key going down and -119 a key coming up, as Screen sends them. An empty list
		// falls through to ListContainer.
		if ((event == -121 || event == -120 || event == -119) && this.count > 0)
		{
			int direction = 0;
			if (this.vertical ? value == GameUtil.KEY_UP : value == GameUtil.KEY_LEFT)
			{
				direction = -1;
			}
			else if (this.vertical ? value == GameUtil.KEY_DOWN : value == GameUtil.KEY_RIGHT)
			{
				direction = 1;
			}
			// A key off the list's axis leaves direction 0 and next -1, so ListContainer handles
			// it too.
			int next = direction == 0 ? -1 : GameUtil.nextSelectable(this.selectedIndex, direction, this);
			if (next >= 0)
			{
				// Every event but the key up moves the selection. The key up only releases the
				// arrow, so one press moves one row.
				if (event != -119)
				{
					if (this.firstBar != null)
					{
						GameUtil.pressArrow(true, direction == 1 ? this.firstBar : this.secondBar);
					}
					GameUtil.select(next, true, false, true, this);
					if (GameUtil.stage != null && GameUtil.stage.root != null)
					{
						GameUtil.setFocus(this.items[next], GameUtil.stage.root);
					}
				}
				else if (this.firstBar != null)
				{
					GameUtil.pressArrow(false, direction == 1 ? this.firstBar : this.secondBar);
				}
				// Also taken on the key up, so the release never reaches ListContainer's
				// scrolling.
				return true;
			}
		}
		return super.onKeyEvent(source, event, value);
	}
}
