// What the main menu offers beyond the game: items[0] holds the offers as bits (bit 1: more songs to get).
public class Inventory {
	public int[] items = new int[1];
}
