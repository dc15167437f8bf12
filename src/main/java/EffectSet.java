// The streak meter: background holds the ten lights (numberNodes, lit up to stage) and the highlight
// (its child 0); overlay (two image children) flashes flashImages[mode]; caption shows the multiplier (value).
// While overdrive runs (highlighted) the highlight cycles through highlightImages; after it, the overlay
// flashes for a countdown. animations[0] plays when overdrive starts.
public class EffectSet implements Updatable {
	public Panel background;
	public Panel overlay;
	public Animation[] animations = new Animation[4];
	public ImageNode[] numberNodes = new ImageNode[10];
	public Image[] highlightImages = new Image[3];
	public Image[] flashImages = new Image[3];
	public ImageNode highlight;
	public Group caption;
	public int counter;
	public boolean finished;
	public boolean highlighted;
	public int stage;
	public int level;
	public int countdown;

	public void tick(int time, int delta) {
		GameUtil.tickEffects(delta, this);
	}
}
