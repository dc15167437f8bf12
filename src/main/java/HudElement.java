public class HudElement extends Panel {
}
