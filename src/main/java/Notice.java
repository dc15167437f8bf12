public class Notice extends Panel {
}
