/**
 * A fixed-capacity ring of int slots, ten by default, with every slot starting at -1 and head at
 * the last index.
 */
public final class IndexRing
{
	public IndexRing()
	{					
		this( 10 );
	}

	public IndexRing( int capacity )
	{
		slots = null;
		head = -1;
		
		size = capacity;
		head = size - 1;
		slots = new int[ size ];
		
		for( int i = 0; i < slots.length; i++ )
			slots[ i ] = -1;
	}
		
	// Capacity of the ring.
	public int size;
	public int head;
	public int count;
	public int tail;
	
	public int slots[];
 }
