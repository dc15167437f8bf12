public class CellList {
}
