public class DrumEffect extends Effect {
}
