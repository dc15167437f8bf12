public class Lane {
}
