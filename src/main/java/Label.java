public class Label extends FrameLayout {
}
