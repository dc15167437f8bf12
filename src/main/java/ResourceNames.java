/**
 * Contained here are the resource names themselves.
 */
public final class ResourceNames
{
    /**
     * Each key is a new TextBuffer built from Core.toText of a literal in the constructor.
     */
    public TextBuffer staticKey;
    public TextBuffer emptyKey;
    public TextBuffer wapStaticKey;
    public TextBuffer nullKey;
	    
    // Constructor.
    public ResourceNames()
    {
        staticKey = new TextBuffer( Core.toText( "static" ) );			        
        emptyKey = new TextBuffer( Core.toText( "" ) );
        wapStaticKey = new TextBuffer( Core.toText( "wapstatic" ) );		
        new TextBuffer( Core.toText( "" ) );
        
        // nullKey holds the four letters NULL, not a null reference.
        nullKey = new TextBuffer( Core.toText( "NULL" ) );
    }
}
