public class PlayerController {
}
