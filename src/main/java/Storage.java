/** Base of the record-store buffers (PersistentBuffer); GameUtil reads and writes them. */
public class Storage {
}
