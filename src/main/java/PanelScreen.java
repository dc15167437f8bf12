public class PanelScreen extends Screen {
}
