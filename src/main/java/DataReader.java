/**
 * A Reader subclass that declares no members of its own.
 */
public class DataReader extends Reader {
}
