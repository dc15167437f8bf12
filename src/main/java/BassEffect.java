public class BassEffect extends Effect {
}
