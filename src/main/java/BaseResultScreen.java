public class BaseResultScreen extends Scene {
}
