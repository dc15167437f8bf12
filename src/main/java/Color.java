public class Color extends Font {
}
