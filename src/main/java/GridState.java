/**
 * Groups a label, three counts, a 25-by-4 table and two four-slot arrays, all allocated before
 * Core.setup receives this object.
 */
public final class GridState
{
    public GridState()
    {
        // Create data.
        counts = new int[ 3 ];
        table = new int[ 25 ][ 4 ];
        ids = new int[ 4 ];
        weights = new int[ 4 ];        
        label = new TextBuffer();

        Core.setup( this );        
    }

	public TextBuffer label;
    public int counts[];
    public int table[][];    
    public int ids[];
    public int weights[];
    
    public int size;
}
