public class Tap extends BaseSlot {
}
