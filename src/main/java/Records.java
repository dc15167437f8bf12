// Best scores per song (25) and part (lead, rhythm, bass, drums), shown on the part screen: the table of
// the profile's statistics (GridState.table), one array.
public class Records {
	public int[][] scores = GameUtil.getProfile().stats.table;
}
