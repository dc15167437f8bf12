// The profile's save slot: the record id in the store (-1 until saved) and the lag calibration (RaceLevel):
// completed, the score of the calibration run and the offset it found.
public class SaveData {
	public int id = -1;
	public boolean completed;
	public int score;
	public int offset;
}
