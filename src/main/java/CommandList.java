// A menu list whose entries send commands.
public class CommandList extends ItemList
{
}
