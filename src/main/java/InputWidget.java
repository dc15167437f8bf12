public class InputWidget extends Widget {
}
