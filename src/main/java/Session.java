public class Session implements Updatable {
}
