public class Screen extends Panel implements Ticker {
}
