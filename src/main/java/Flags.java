public class Flags {
}
