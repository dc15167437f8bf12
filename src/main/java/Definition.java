/**
 * Holds one sprite id, with no other state or behaviour.
 */
public class Definition {

	public int spriteId;
}
