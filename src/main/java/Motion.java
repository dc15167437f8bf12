// What a BaseSprite scrolls: the first child (content) of a panel, shifted left from home by offset, at
// most limit (how much wider it is than the panel).
public class Motion {
	public Component content;
	public short home;
	public int offset;
	public int limit;
}
