public class Control extends Icon {
}
