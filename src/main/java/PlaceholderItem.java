/**
 * A ScrollBase subclass that adds no members of its own.
 */
public final class PlaceholderItem extends ScrollBase {
}
