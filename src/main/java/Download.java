// A download the player asked for: the address the MIDlet opens (null: none running).
public class Download {
	public String request;
}
