public class Glyph extends Panel {
}
