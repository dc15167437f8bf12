// A level list whose results are a fixed bank of records (ChannelBank: one per channel).
public abstract class RecordBank extends LevelList {
	public abstract ResultRecord getChannel(int index);

	public abstract int channelCount();

	public ResultRecord get(int index) {
		return getChannel(index);
	}

	public int size() {
		return channelCount();
	}

	public int nextScreen() {
		GameUtil.commitResults(this);
		return GameUtil.SHOW_RESULTS;
	}
}
