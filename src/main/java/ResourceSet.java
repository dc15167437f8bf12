public class ResourceSet {
}
