public class Animator extends EventListener {
}
