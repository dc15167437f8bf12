/**
 * Builds an Entity from a data source by reading its header, skipping one value and storing the
 * next value on the entity.
 */
public class EntityFactory {
    public Entity create(DataSource slots, Definition map) {
        Entity entity = new Entity();
        GameUtil.readHeader(entity, slots);
        GameUtil.readValue(slots);
        entity.value = GameUtil.readValue(slots);
        return entity;
    }
}
