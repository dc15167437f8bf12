public class DialogRequest {
}
