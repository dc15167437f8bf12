public class ListScene extends Scene {
}
