public class Achievements {
}
