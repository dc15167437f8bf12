public final class TrackState {

    public int current;
    public boolean ready;
    public SpriteSet anchor;
    public ObjectPool2 pieces;
    public Card[] cards;

    /**
     * Starts with three new cards, no current card (-1) and a new piece pool.
     */
    public TrackState() {

        Card[] lis = new Card[3];
        for (int i = 0; i < 3; i++) {
            lis[i] = new Card();
        }

        cards = lis;
        current = -1;
        pieces = new ObjectPool2();
    }

    // RaceLevel's note display (GameUtil.initTrackState): the track shown, the ms a gem takes from the top
    // to the strike line, and the panel the gems and lane flashes are on (anchor's layer).
    public TrackInfo track;
    public int span;
    public Panel layer;
}
