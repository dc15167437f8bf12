public class Definition {
}
