public class SpriteSet {
}
