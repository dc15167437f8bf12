// The catalog song under the names GameBoard and SceneView use: title = name, info = description.
public class Entry extends LevelData {
	public final TextBuffer title = name;
	public final TextBuffer info = description;

	public Entry(int index) {
		super(index);
	}
}
