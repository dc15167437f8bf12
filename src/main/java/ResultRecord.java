// The result of one song of a level list (LevelList.get): written by LevelScreen2 when the song ends.
public class ResultRecord {
	public boolean cleared;
	public int score;
	// Stars; -1 until the song of this record has been played.
	public int rank = -1;
	public int combo;
	public int accuracy;
	public boolean bonus;
	// Percent of the song played.
	public int progress;
	public int best;
}
