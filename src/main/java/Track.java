// A keyframe track animating one channel of a target node (see Component.apply): values[0..3] are the sampled
// values, values[4..7] the target's current ones, values[8..11] saved ones (blendMode 1 adds values[8]).
public class Track
{
	public Component target;
	public int channel;
	public int primed;
	public int blendMode;
	public int[] values = new int[12];
}
