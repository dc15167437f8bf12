public class SlotGroup {
}
