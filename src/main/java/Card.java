public class Card {
	// As a lane flash of RaceLevel's note display (TrackState.cards): its panel and the ms it stays lit.
	public Panel view;
	public int timer;
}
