public class Scene extends Screen {
}
