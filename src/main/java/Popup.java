public class Popup extends Panel {
}
