/**
 * Parallel card and index arrays sized by GameUtil.objectLimit, with a count.
 */
public final class ObjectBuffer {

	public Card[] cards = new Card[GameUtil.objectLimit];
	public int[] indices = new int[GameUtil.objectLimit];
	public int count;
}
