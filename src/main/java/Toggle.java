// A two-state binding: value (0 or 1) shown on target in mode (0: frame, 1: visibility).
public class Toggle extends Component
{
	public Component target;
	public int mode;
	public int value;

	public void readFields(Reader reader)
	{
		super.readFields(reader);
		this.mode = GameUtil.readByte(reader.input);
	}
}
