/**
 * Pairs an int id with a value of any object type.
 */
public class Entity {

	public int id;
	public Object value;
}
