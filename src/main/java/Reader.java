public class Reader {
}
