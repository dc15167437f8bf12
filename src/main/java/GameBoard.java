public final class GameBoard extends SceneView
{                
	public GameBoard( int id, int sceneType, Item source )
	{
		super( id, sceneType );
		rowViews = null;
		cellViews = null;
		tileViews = null;
		sprites = null;
		level = source;
		
	}
 
	public final void refreshLayout()
	{
        Scroller list = Core.getList( tabs.selectedIndex, this );
                
        // Clear group contents and add them back in to re-position them.
        int selected = list.selectedIndex;
        if ( selected >= 0 && selected < list.count )
        {
            int i = list.count;
            for ( int j = 0; j < i; j++ )
            {
                Glyph item = Core.getItem( j, list );
                Entry song = Core.getCatalog().entries[ item.entryId - 1 ];
                
                if ( j == selected )
                {
                    // We have selected our favourite group - set its border.
                    Core.bindItem( item, song, true, this );
                    int entry = song.index;
    
                    if ( Core.getChildCount( titleLabel ) > 0 )
                    {
                        Component child = Core.getChild( 0, titleLabel );
        
                        if ( child != null )
                            Core.setParent( (Panel)null, child );
                    }
                                
                    // Move the title label into the group.
                    Core.setParent( item, titleLabel );
    
                    // Add the cell view to the title label and the tile view to the group.
                    Core.setParent( titleLabel, cellViews[ entry ] );
                    Core.setFont( headerBar, cellViews[ entry ] );
    
                    Group cell = cellViews[ entry ];
                    Core.setSize( cellViews[ entry ].lineWidths[ 0 ], (short)Core.getLineHeight( headerBar ), cell );
    
                    Core.setParent( item, tileViews[ entry ] );
                    Core.setFont( headerBar, tileViews[ entry ] );
                }
                else if ( j != selected )
                {
                    // Collapse the unselected groups.
                    Core.bindItem( item, song, false, this );
                    if ( Core.getChildCount( item ) >= 5 )
                    {
                        // Remove the panel.
                        Core.setParent( (Panel)null, Core.getChild( Core.getChildCount( item ) - 2, item ) );
                    }
                }
            }
                            
            // Set cursor to the selected group.
            Core.setParent( Core.getItem( selected, list ), cursor );
                                
            // Select the highlight bar to the selected group.
            int level = Core.getItem( selected, list ).entryId - 1;
            int item = Core.getCatalog().entries[ level ].index;
            Core.setParent( Core.getItem( selected, list ), background );
                                
            if ( selected == 0 )
            {
                Core.setPosition( (short)14, (short)7, hintLabel );
                Core.setPosition( (short)14, (short)28, titleLabel );				
                Core.setPosition( (short)14, (short)49, tileViews[ item ] );
    
                Core.setPosition( cursor.x, (short)0, cursor );
                Core.setVisible( false, background );
            }
            else
            {
                Core.setPosition( (short)14, (short)19, hintLabel );
                Core.setPosition( (short)14, (short)40, titleLabel );				
                Core.setPosition( (short)14, (short)61, tileViews[ item ] );

                // Shunt ourselves down the screen.
                Core.setPosition( cursor.x, (short)12, cursor );
                Core.setPosition( background.x, (short)10, background );
                
                // Set-up background highlight.
                Core.setVisible( true, background );
            }
            
            // Set-up cursor highlight.
            Core.invalidate( cursor, cursor.parent );
            Core.repaint( cursor );
        }        
        
        refreshArrows( true );

        // Move cells around.
        Scroller list2 = Core.getList( tabs.selectedIndex, this );
        int size = list2.count;
        int item = list2.selectedIndex;

        for( int i = 0; i < size; i++ )
        {
            if ( i == item && item == 0 )
            {
                Core.setSize( (short)352, (short)89, Core.getItem( i, list2 ) );
                Core.setPosition( (short)0, (short)75, Core.getChild( 2, Core.getItem( i, list2 ) ) );
                Core.setVisible( true, Core.getChild( 2, Core.getItem( i, list2 ) ) );
            }
            else if ( i == item && i == size-1 )
            {
                // The last item, which is bigger.                
                Core.setSize( (short)352, (short)89, Core.getItem( i, list2 ) );
                Core.setPosition( (short)0, (short)87, Core.getChild( 2, Core.getItem( i, list2 ) ) );
                Core.setVisible( true, Core.getChild( 2, Core.getItem( i, list2 ) ) );
            }
            else if ( i == item-1 )
            {
                // An item before the selected one.                
                Core.setSize( (short)352, (short)23, Core.getItem( i, list2 ) );
                Core.setVisible( false, Core.getChild( 1, Core.getItem( i, list2 ) ) );
            }
            else if ( i == item )
            {
                // Selected item.
                Core.setSize( (short)352, (short)101, Core.getItem( i, list2 ) );
                Core.setPosition( (short)0, (short)87, Core.getChild( 2, Core.getItem( i, list2 ) ) );
                Core.setVisible( true, Core.getChild( 2, Core.getItem( i, list2 ) ) );
            }
            else
            {
                // An item after the selected one.
                Core.setSize( (short)352, (short)23, Core.getItem( i, list2 ) );
                Core.setPosition( (short)0, (short)21, Core.getChild( 1, Core.getItem( i, list2 ) ) );
                Core.setVisible( true, Core.getChild( 1, Core.getItem( i, list2 ) ) );
            }
            
            if ( i > 0 )
            {
                // Stack the item below the previous one.
                Glyph current = Core.getItem( i, list2 );
                Core.setPosition( (short)0, (short)(Core.getItem( i-1, list2 ).y + Core.getItem( i-1, list2 ).height), current );
            }
        }

        // Lay out again.
        Core.relayout( this );

        super.refreshLayout();
    }
  
	public final void refreshArrows( boolean alsoScrollbar )
	{
        Core.setActive( alsoScrollbar, Core.getList( tabs.selectedIndex, this ) );
		super.refreshArrows( false );
	}
	
    public final void release()
    {
		if ( rowViews != null )
        {
            for( int i = 0; i < tabs.count; i++ )
                labels[ i ] = null;

            int amount = Core.itemCount( level.values );
        
			for( int i = 0; i < amount; i++ )
			{
				Core.setParent( (Panel)null, rowViews[ i ] );
            	Core.setParent( (Panel)null, cellViews[ i ] );
				Core.setParent( (Panel)null, tileViews[ i ] );
				Core.setParent( (Panel)null, sprites[ i ] );

				rowViews[ i ] = null;
				cellViews[ i ] = null;
				tileViews[ i ] = null;
				sprites[ i ] = null;
			}

			rowViews = null;
			cellViews = null;
			tileViews = null;
            sprites = null;
        }

        super.release();
    }

    public final void create()
    {
        super.create();
                    
        // Create priority labels.
        for( int i = 0; i < 7; i++ )
        {
            labels[i] = Core.loadText( Core.findResource( -2143846307 ), 54 + i );
      
            slots[ i ] = Core.createList( Core.findResource( 786456 ), 10 + i );
            Core.setCapacity( Core.itemCount( level.values ), slots[ i ] );
        }
        
	    menuBar = Core.createMenuBar( Core.findResource( 786456 ), 1 );
	
        cursor = Core.createCursor( Core.findResource( 786456 ), 8 );
        background = Core.createImageBox( Core.findResource( 786456 ), 9 );
    }
    
	public final void enter()
    {
        super.enter();
                        
        int amount = Core.itemCount( level.values );
        				
        rowViews = new Group[ amount ];
		cellViews = new Group[ amount ];
		tileViews = new Group[ amount ];
        sprites = new ImageBox[ amount ];
                        
        for( int i = 0; i < rowViews.length; i++ )
            rowViews[i] = null;
        for( int i = 0; i < cellViews.length; i++ )
            cellViews[i] = null;
        for( int i = 0; i < tileViews.length; i++ )
            tileViews[i] = null;            
        for( int i = 0; i < sprites.length; i++ )
            sprites[i] = null;            
        
        for( int i = 0; i < amount; i++ )        
        {            
            Entry song = Core.getCatalog().entries[ Core.itemAt( i, level ) ];
            int slot = Core.itemAt( i, level );
            int cellIndex = song.index;
            
            // Create controls.
            TextBuffer title = new TextBuffer( song.title );
            Group row = new Group();
            
            TextBuffer cellText = new TextBuffer( song.description );
            Group cell = new Group();
            
            Group tile = new Group();
            
            // Create score text.
            int score = Core.getProfile().scores[ cellIndex ];
            
            short[] digits = new short[9];
            
            Core.clear( digits, 9 );
            Core.appendNumber( digits, score );            
            
            // Set-up rating display.
            byte stars = Core.getProfile().stars[ cellIndex ];
                        
            TextBuffer points = new TextBuffer( "     " );
                    
            for( int j = 0; j < stars; j++ )
                points.chars[ j ] = (int)'\u2074';
            for( int j = stars; j < 5; j++ )
                points.chars[ j ] = (int)'\u2081';

            TextBuffer scoreText = null;            
            
			if ( score == 0 )
            {
				scoreText = new TextBuffer( points );
            }
            else
            {
                TextBuffer text = new TextBuffer( digits );

                Core.append( Core.toText( " " ).chars, text ); // Draw a space to separate the string.
                Core.append( points.chars, text );

                scoreText = text;        
            }
                                                
            // Set-up top border.
            ImageBox sprite = new ImageBox();
			Core.setImage( Core.getImage( Core.findResource( 753687 ), 0 ), sprite );
			Core.setSize( (short)352, (short)2, sprite );
			Core.setPosition( (short)0, (short)23, sprite );					                    
                                                				
            // Draw text.
			Core.wrap( title, headerBar, 338 );
                                
			Core.setParent( (Panel)null, row );
			Core.setParent( (Panel)null, cell );
			Core.setParent( (Panel)null, tile );

			Core.setText( title, true, row );
	        Core.setText( cellText, true, cell );				
	        Core.setText( scoreText, true, tile );
	        
	        // Adjust anchor.
	        Core.setSize( (short)338, (short)Core.getLineHeight( headerBar ), tile );

            rowViews[ slot ] = row;
            cellViews[ slot ] = cell;
			tileViews[ slot ] = tile;
            sprites[ slot ] = sprite;
        }
        
		// Add hint text.
		Core.setSize( (short)338, (short)Core.getLineHeight( headerBar ), hintLabel );		
		Core.setSize( (short)338, (short)Core.getLineHeight( headerBar ), titleLabel );				
                      
        // Add frames to arrays.
        for( int i = 0; i < Core.itemCount( level.values ); i++ )
        {
            // Add them to the list.
            Entry song = Core.getCatalog().entries[ Core.itemAt( i, level ) ];
            
            if ( !song.locked || ( Core.getStates()[ 21 ].isSet( ) ) )
            {						
                Core.register( new TextBuffer( song.title ) );

                // Add the entry to the list for its priority.
                int priority = (int)song.category;
                priority = priority - 48;
                                                    
                boolean slotReached = false;
                
                for( int j = 0; j < 7 && !slotReached; j++ )
                {
                    if ( priority == j )
                    {
                        slotReached = true;
                        
                        ListContainer list = slots[ j ];
                        
                        int ndx = i;
                        int size = list.count;
                        
                        // Add new cell frames.
                        Glyph sprt = new Glyph();

                        Core.bindItem( sprt, song, size == 0, this );

                        sprt.entryId = (short)(song.index + 1);
                                                
                        Core.setSize( (short)352, (short)101, sprt );
						Core.setVisible( true, sprt );
						sprt.style = (int)'\u000c';
                        
                        Core.setParent( sprt, sprites[ ndx ] );                        
                        Core.setPosition( (short)0, (short)(sprt.height - 2), sprites[ ndx ] );
														
						// Finish off.
                        Core.insertItem( list, sprt, size );
                    }
                }
            }   
        }
                
        // Set-up list frames.
        for( int i = 0; i < 7; i++ )
        {                
            int total = slots[ i ].count;
                
            if ( total > 0 )
            {
                Core.enableTab( i, this );
                Core.setSize( (short)352, (short)300, slots[ i ].anchor );
            }			
        }		
                
        refreshLayout();
    }
     
	public Group rowViews[];
	public Group cellViews[];
	public Group tileViews[];

	public ImageBox sprites[];	
	
  	// The entries to show.
   	public Item level;

	// List of labels.
	public TextBuffer labels[] = new TextBuffer[7];
}
