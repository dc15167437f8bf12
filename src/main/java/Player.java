public class Player extends Timeline {
}
