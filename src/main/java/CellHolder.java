/**
 * Holds a single Glyph reference in a public, mutable field.
 */
public final class CellHolder {
    public Glyph cell;
}
