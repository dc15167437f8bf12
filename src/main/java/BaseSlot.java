public class BaseSlot {
}
