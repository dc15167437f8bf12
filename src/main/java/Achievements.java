// Awards earned by the last result, shown by ResultScreen and cleared when the profile is saved.
public class Achievements {
	// Career goals (strings 115 + 2 * goal).
	public final boolean[] goalAwards = new boolean[6];
	// Per career tier, awards of its songs (string 173).
	public final boolean[][] levelAwards = new boolean[5][8];
	// Career tiers newly opened (string 174).
	public final boolean[] listAwards = new boolean[5];
}
