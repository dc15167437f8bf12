public interface Updatable {
}
