public class Catalog {
}
