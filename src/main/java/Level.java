// The catalog song as GameScreen3 reads it (subtitle = description); the class every catalog entry is made of.
public class Level extends Entry {
	public final TextBuffer subtitle = description;

	public Level(int index) {
		super(index);
	}
}
