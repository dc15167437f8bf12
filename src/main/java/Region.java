public class Region {
}
