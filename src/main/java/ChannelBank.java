/**
 * A record bank with type id 159 that holds exactly two ResultRecord channels. The constructor
 * creates them and resetChannels clears both; songAt maps a position to a song of
 * GameUtil.allSongs().
 */
public final class ChannelBank extends RecordBank {
    public Achievements achievements = new Achievements();
    public ResultRecord[] channels = null;

    public ChannelBank() {
        channels = new ResultRecord[2];
        for (int i = 0; i < 2; i++) {
            channels[i] = new ResultRecord();
        }
    }

    public final ResultRecord getChannel(int index) {
        return channels[index];
    }

    public final int channelCount() {
        return 2;
    }

    // The setlist plays every song in turn from the one chosen on it (MainScreen.songOverride).
    public int songAt(int index) {
        Item set = GameUtil.allSongs();
        // With 10 songs and the chosen one at position 8, index 3 gives (8 + 3) % 10 = 1, so the
        // list wraps to its start.
        return GameUtil.levelAt((GameUtil.indexOf(GameUtil.controller().songOverride, set.levels) + index) % GameUtil.countOf(set.levels), set);
    }

    public final int typeId() {
        return 159;
    }

    public final void resetChannels() {
        for (int i = 0; i < 2; i++) {
            GameUtil.resetRecord(channels[i]);
        }
    }
}
