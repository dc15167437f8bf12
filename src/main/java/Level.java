public class Level extends Entry {
}
