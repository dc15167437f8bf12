// GunTurret's three fret buttons, one per lane.
public class SlotGroup {
	public Slot[] slots = new Slot[3];
}
