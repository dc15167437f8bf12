public class Tooltip extends Popup {
}
