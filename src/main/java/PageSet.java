/**
 * Builds three level lists in fixed slots, a GameState2, a ChannelBank and a MoveRecord, with
 * selected starting at -1.
 */
public final class PageSet {

	public LevelList[] lists = new LevelList[3];
	public int selected = -1;

	public PageSet() {
		for(int i = 0; i < 3; ++i) {
			LevelList[] lists = this.lists;
			LevelList list = null;
			switch(i) {
			case 0:
				list = new GameState2();
				break;
			case 1:
				list = new ChannelBank();
				break;
			case 2:
				list = new MoveRecord();
				break;
			default:
				break;
			}

			lists[i] = list;
		}

	}
}
