public class Keypad extends Panel {
}
