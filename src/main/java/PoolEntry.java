public class PoolEntry {
}
