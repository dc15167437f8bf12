public interface Ticker extends Updatable {
}
