public class ListPanel extends ListContainer {
}
