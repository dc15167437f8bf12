// A list (see ListContainer).
public class ListPanel extends ListContainer
{
}
