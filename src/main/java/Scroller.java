public class Scroller extends CommandList {
}
