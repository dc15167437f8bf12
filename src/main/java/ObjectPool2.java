/**
 * Instead of reallocating objects of the same type again and again, pull them from a pool.
 */
public final class ObjectPool2
{
    public ObjectPool2()
    {
        Pool store = pool;

        // Clear any previous contents.
        for( int i = 0; i < store.capacity; i++ )
            store.items[ i ] = null;

        store.items = null;
        store.inUse = null;
        store.count = 0;
        store.capacity = 0;

        // Fill the pool with fresh entries.
        store.capacity = 50;
        store.items = new PoolEntry[ store.capacity ];
        store.inUse = new boolean[ store.capacity ];

        for( int i = 0; i < store.capacity; i++ )
        {
            store.items[ i ] = new PoolEntry();
            store.inUse[ i ] = false;
        }
    }
    
    public Pool pool = new Pool();
}
