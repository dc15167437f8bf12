public class PopupScreen extends PanelScreen {
}
