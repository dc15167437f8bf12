/**
 * Builds a SpriteEntity from the definition's spriteId, reading the header and skipping one value.
 */
public final class SpriteFactory extends EntityFactory {
    public final Entity create(DataSource slots, Definition map) {
        SpriteEntity entity = new SpriteEntity(map.spriteId);
        GameUtil.readHeader(entity, slots);
        GameUtil.readValue(slots);
        return entity;
    }
}
