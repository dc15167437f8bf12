// Overdrive: charge 0..10000 (a full phrase adds 2500, 5000 can be deployed), drained while active by
// 1400 a bar; panel is the bar (its first child the fill), label shows frames[step] (five texts by fill step),
// meter is the glow played while the charge can be deployed. locked: the part is muted after a miss.
public class RewardState {
	public boolean active;
	public int activeTime;
	public int charge;
	// 16.16 fractions carried between frames
	public int beatRemainder;
	public int drainRemainder;
	public SpriteSet events;
	public Panel panel;
	public Group label;
	public Animation meter;
	public short[][] frames;
	public boolean locked;
	// fill step shown (-1: none)
	public int step = -1;
}
