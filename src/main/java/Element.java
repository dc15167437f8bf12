public class Element {
}
