public final class TrackState {

    public int current;
    public boolean ready;
    public SpriteSet anchor;
    public ObjectPool2 pieces;
    public Card[] cards;

    public TrackState() {

        Card[] lis = new Card[3];
        for (int i = 0; i < 3; i++) {
            lis[i] = new Card();
        }

        cards = lis;
        current = -1;
        pieces = new ObjectPool2();
    }
}
