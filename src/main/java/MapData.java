/**
 * An empty class that declares no fields and no methods.
 */
public class MapData {
}
