/**
 * An abstract Panel, owned by a Slot, that reports to a listener Panel. The constructor starts
 * code, mark, limit and index at -1; reset clears state, code and mark and detaches the widget
 * from the tree. draw skips hidden or parentless widgets. Otherwise it paints the content clipped
 * to the parent's bounds, then draws the children offset by the widget's position. select turns an
 * id into code and attaches the widget under the listener.
 */
public abstract class Widget extends Panel
{
    public Widget( Slot the_owner, int data, boolean the_focusable, Panel the_listener )
    {
		// Copy parameters.
        owner = the_owner;
	
		code = -1;
	
		mark = -1;
	
		limit = -1;
	
		index = -1;
	
		slot = data;

        listener = the_listener;
	
        state = 0;

		focusable = the_focusable;		
    }        
		
	public void reset()
	{
	
		state = 0;
	
		code = -1;
	
		mark = -1;
	
		// Remove from our parent in the component tree.
	
		Core.setParent( (Panel)null, this );
	
		// Remove visual representation
	
		removeFromScreen();
	}

	public void removeFromScreen()
	{
		Core.setParent( (Panel)null, this );
	}

	public final void paint( Surface buffer )
	{
		// Clip drawing to the parent's area.
	
		short
	
			outerLeft = Core.getClipX( buffer ),
	
			outerTop = Core.getClipY( buffer ),
	
			  outerWidth = buffer.clipWidth,
	
			  outerHeight = buffer.clipHeight;
	
	
	
		short
	
			innerLeft = 0,
	
			innerTop = 0,
	
			innerRight = parent.width,
	
			innerBottom = (short)(0 + parent.height);
	
	
	
		// Intersects the current clip with the parent's rectangle starting at 0,0. For example, a
		// clip of 10,10,100,50 with a 60-by-80 parent gives 10,10,50,50.
		if ( outerLeft > innerLeft ) innerLeft = outerLeft;
	
		if ( outerTop > innerTop ) innerTop = outerTop;
	
	
	
		if ( (outerLeft + outerWidth) < innerRight ) innerRight = (short)(outerLeft + outerWidth);
	
		if ( (outerTop + outerHeight) < innerBottom ) innerBottom = (short)(outerTop + outerHeight);
	
	
	
		short width = (short)(innerRight - innerLeft);
	
		short height = (short)(innerBottom - innerTop);
	
	
	
		// An empty intersection draws nothing and leaves the clip untouched.
		if ( width <= 0 || height <= 0 )
	
			return;
	
	
	
		Core.setClip( innerLeft, innerTop, width, height, buffer );
	
	
	
		paintContent( buffer );
	
	
	
		// The caller's clip is restored so that later drawing is not confined to this widget.
		Core.setClip( outerLeft, outerTop, outerWidth, outerHeight, buffer );
	
	}


	public void paintContent( Surface buffer ) 
	{
	}
	
	public void select( int id )
	{
		// Convert the item to the represented id.
		int index = limit - id + 48;	
		code = index;
		
		Core.setParent( listener, this );
	}
	
	/**
	 * The base answers for visibility, activity, selection, clicks and keys are all false until a
	 * subclass overrides them.
	 */
	public boolean isVisible()
	{
		return false;
	}
	
	public void update() { }
	
	public void onCursor( int tab, int cycle )
	{        
	}
	
	public boolean isActive() { return false; }
	
	public boolean isSelectable() { return false; }
	
	public boolean isClickable( int hitTestCode ) { return false; }
	
	public boolean acceptsKey( int code )
	{
		return false;
	}
	
	public abstract int measure();
	
	public Slot owner;
	
	public int slot;
	
	public int code;
	
	public int state;
	
	public int mark;
	
	public boolean focusable;
	
	public Panel listener;
	
	public int limit;
	
	public int index;

	public Widget()
	{
		// The no-argument form has no owner or listener, uses slot 0 and is not focusable.
		this( null, 0, false, null );
	}

	// Called when an Animator takes this widget over: it shows.
	public void onAttach( Animator animator )
	{
		Core.setVisible( true, this );
	}

	// Drawn after paint(), in this widget's own frame: the attached child nodes.
	public void drawLayers( Clip clip )
	{
		drawChildren( clip );
	}

	public void draw( Clip clip )
	{
		if ( !visible || parent == null )
			return;
		paint( clip );
		// The translation is shifted by x and y only while drawLayers runs and is undone
		// afterwards, so children draw relative to this widget and the caller's clip comes back
		// unchanged.
		clip.translateX += x;
		clip.translateY += y;
		drawLayers( clip );
		clip.translateX -= x;
		clip.translateY -= y;
	}
}
