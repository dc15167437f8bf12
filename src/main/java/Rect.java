public class Rect {
}
