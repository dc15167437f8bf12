public class Section extends BaseSlot {
}
