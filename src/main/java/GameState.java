import java.util.Vector;

public final class GameState {
    /**
     * The vector starts with no room and grows 32 slots at a time.
     */
    public Vector listeners = new Vector(0, 32);
    public StateFlag textures;
    public SpriteSheet sprites;
    public SoundBank soundBank;
    public LevelInfo levelInfo;
    public MapData mapData;
    public rockband band;
    public int playerCount;

    // The career results log: a History per play.
    public final Vector results = new Vector();
}
