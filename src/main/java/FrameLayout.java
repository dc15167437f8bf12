public class FrameLayout extends Widget {
}
