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
}
