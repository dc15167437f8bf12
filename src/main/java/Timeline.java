public class Timeline {
}
