// Quickplay: one song; its result updates the profile's best score and stars and the statistics.
public class GameState2 extends LevelList {
	public final Achievements achievements = new Achievements();
	// The career tier newly opened by the last result (announced by ResultPanel), -1 for none.
	public int stage = -1;
	public final ResultRecord record = new ResultRecord();

	public ResultRecord get(int index) {
		return record;
	}

	public int size() {
		return 1;
	}

	public int nextScreen() {
		GameUtil.commitResults(this);
		return GameUtil.SHOW_RESULTS;
	}
}
