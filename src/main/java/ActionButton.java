public class ActionButton extends Button {
}
