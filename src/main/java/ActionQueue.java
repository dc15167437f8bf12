public class ActionQueue {
}
