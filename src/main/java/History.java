public class History {
}
