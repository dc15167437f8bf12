public class Button extends Panel {
}
