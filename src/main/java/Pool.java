/**
 * Fields for a pool: entries, in-use flags, a count and a capacity.
 */
public class Pool {

	public PoolEntry[] items;
	public boolean[] inUse;
	public int count;
	public int capacity;
}
