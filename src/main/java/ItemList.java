// A menu list (see ListContainer).
public class ItemList extends LineLayout
{
}
