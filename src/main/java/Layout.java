public class Layout {
}
