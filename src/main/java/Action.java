// A key binding: the key code that triggers the command (GameUtil.setCode).
public class Action {
	public int code = -1;
	public int command;

	// Pack fields: command (short).
	public void readFields(Reader reader) {
		command = GameUtil.readShort(reader.input);
	}
}
