public class Marker extends BaseSlot {
}
