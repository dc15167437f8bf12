/**
 * A DataReader adding no members, so it behaves as Reader.
 */
public class DataSource extends DataReader {
}
