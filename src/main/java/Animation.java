public class Animation implements Updatable {
}
