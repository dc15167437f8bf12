public class ScrollBar extends Popup {
}
