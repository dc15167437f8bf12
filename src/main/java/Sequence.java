// A track of a Player: it begins start ms into the player's run and lasts length ms; while it plays, position
// (ms into the track) moves the target from its home by (dx, dy) * position / length.
public class Sequence {
	public int start;
	public int length;
	public int position;
	public Component target;
	public short dx;
	public short dy;
	public short homeX;
	public short homeY;

	// Pack fields: start, length, dx, dy (shorts), the target (index of an element of the pack, -1 none).
	public void readFields(Reader reader) {
		start = GameUtil.readShort(reader.input);
		length = GameUtil.readShort(reader.input);
		dx = GameUtil.readShort(reader.input);
		dy = GameUtil.readShort(reader.input);
		target = (Component) GameUtil.readObject((byte) 67, false, true, reader);
	}

	// Moves position on by delta ms from the given track time and places the target.
	public void animate(int time, int delta) {
		// A track time ahead of position moves position up to it. An earlier time never moves it
		// back.
		if (time > position) {
			position = time;
		}
		position += delta;
		// Clamping stops the target exactly at home plus (dx, dy).
		if (position > length) {
			position = length;
		}
		// A length of 0 would divide by zero. Example: dx 40, position 250, length 1000 moves it
		// 10.
		if (target != null && length > 0) {
			GameUtil.setPosition((short) (homeX + dx * position / length), (short) (homeY + dy * position / length), target);
		}
	}
}
