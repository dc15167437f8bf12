import java.util.Vector;

// A plain list: the cells of a career tier, the tiers of a career. items = entries (GameScreen's name).
public class CellList {
	public final Vector items = new Vector();
	public final Vector entries = items;
}
