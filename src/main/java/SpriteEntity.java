/**
 * An Entity carrying the sprite id given to its constructor.
 */
public class SpriteEntity extends Entity {

	public int spriteId;

	public SpriteEntity(int spriteId) {
		this.spriteId = spriteId;
	}
}
