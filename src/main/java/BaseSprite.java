public class BaseSprite extends EventListener {
}
