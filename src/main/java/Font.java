public class Font {
}
