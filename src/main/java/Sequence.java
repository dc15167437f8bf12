public class Sequence {
}
