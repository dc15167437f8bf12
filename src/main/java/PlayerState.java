public class PlayerState extends Player {
}
