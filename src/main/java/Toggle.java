public class Toggle {
}
