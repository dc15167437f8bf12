public class CommandList extends ItemList {
}
