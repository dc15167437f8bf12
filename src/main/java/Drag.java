public class Drag extends BaseSlot {
}
