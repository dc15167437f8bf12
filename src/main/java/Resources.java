public class Resources {
}
