import java.util.Vector;

public final class ListHolder
{
	private ListHolder( int size )
    {
    	items = new Vector( size );
    }
    
    public ListHolder()
    {
    	this( 20 );
    }
    
	public Vector items;

	// position of a walk through the items (GameUtil.hasNext / next): -1 before the first
	public int cursor = -1;
}
