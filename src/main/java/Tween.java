public class Tween {
}
