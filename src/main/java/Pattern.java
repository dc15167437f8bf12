public class Pattern {
}
