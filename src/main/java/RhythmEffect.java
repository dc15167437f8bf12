public class RhythmEffect extends Effect {
}
