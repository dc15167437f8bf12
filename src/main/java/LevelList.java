// The songs of one play mode (PageSet.lists; the current one is GameUtil.getLevelList(context)): the song,
// part (mode: 0 lead, 1 rhythm, 2 bass, 3 drums) and difficulty being played, and a result per song.
public abstract class LevelList {
	public int songIndex;
	public int mode;
	public int difficulty;
	// Set by the result screens: the ranked layout is showing (ResultPanel calls it showExtended).
	public boolean rankedShown;

	public abstract ResultRecord get(int index);

	public abstract int size();

	// Commits the results of the finished list and returns the command of the result screen to open.
	public abstract int nextScreen();

	// The catalog index of the song of the index-th result: the song the profile chose (Profile.level, the
	// song GameScreen3 names).
	public int songAt(int index) {
		// The index is ignored here, so every result gives the profile's chosen song.
		return GameUtil.getProfile().level;
	}

	public Rules getMode() {
		return Rules.FREE;
	}

	public Rules rules() {
		return getMode();
	}

	// A new run of the list: every result unplayed, the first song current (its chart loaded), the part and
	// difficulty the profile chose (GameScreen3).
	public void reset() {
		// An empty list clears nothing, yet songAt(0) still loads the profile's song.
		for (int i = 0; i < size(); i++) {
			GameUtil.resetRecord(get(i));
		}
		Profile profile = GameUtil.getProfile();
		mode = profile.part;
		difficulty = profile.difficulty;
		songIndex = songAt(0);
		GameUtil.loadSong(songIndex);
	}

	// Makes the song of the first unplayed result current and loads its chart (the next song of a set, -63);
	// -1 when all are played.
	public int nextSong() {
		for (int i = 0; i < size(); i++) {
			// A rank of -1 marks an unplayed result; the scan takes the lowest such index, so
			// results play in list order.
			if (get(i).rank == -1) {
				songIndex = songAt(i);
				GameUtil.loadSong(songIndex);
				return i;
			}
		}
		return -1;
	}
}
