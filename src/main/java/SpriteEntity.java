public class SpriteEntity extends Entity {
}
