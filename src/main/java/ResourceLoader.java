public class ResourceLoader {
}
