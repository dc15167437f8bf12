public class Entity {
}
