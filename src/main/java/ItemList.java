public class ItemList extends LineLayout {
}
