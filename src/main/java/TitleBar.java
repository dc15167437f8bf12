public class TitleBar {
}
