// An Updatable registered with GameUtil.addTicker (the screens and their popups).
public interface Ticker extends Updatable {
}
