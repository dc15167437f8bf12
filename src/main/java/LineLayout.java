public class LineLayout extends ListPanel {
}
