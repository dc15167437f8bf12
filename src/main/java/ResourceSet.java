/**
 * One loaded pack: a reader over its file, the start of each element (offsets, -1 where the pack has
 * no such element) and the elements made so far (made once, then shared). See GameUtil for the format.
 */
public class ResourceSet extends DataSource {

	public int id;
	public int[] offsets;
	public Object[] elements;
	// Load handles (ViewSettings) holding this pack; at 0 the pack leaves the cache.
	public int refs;

	public ResourceSet(int id, byte[] data) {
		this.id = id;
		this.input = new DataBuffer(data);
		this.pack = this;
	}
}
