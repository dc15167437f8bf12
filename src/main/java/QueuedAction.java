public class QueuedAction {
}
