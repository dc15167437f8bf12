public class EffectSet implements Updatable {
}
