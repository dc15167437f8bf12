/**
 * A Player screen that reacts to its two sliders while they play. While the picture slider plays,
 * it can jump that slider forward and then hand off to refresh. While the info box plays, it
 * starts the player's audio once the box passes position 267, and it may resume. load builds the
 * text panels, the picture and info sliders, a back action and, in touch mode, twelve on-screen
 * buttons that share one set of 17 frames. In touch mode, hide shows the buttons' holders and
 * refresh hides them; enable shows the control panel that hide hides.
 */
public final class MapScreen extends Player
{
	public final void handleKey( int time, int delta )
	{
		super.handleKey( time, delta );
		
		if ( Core.isPlaying( picture, timer ) )
		{
			// Outside touch mode, a picture position strictly between 333 and 3967 is snapped to
			// 3967, and the distance it had gone past 333 is passed to animate. For example,
			// position 1333 gives an offset of 1000.
			if ( ( ((MainScreen)(Core.display.current)).session.options.touchMode == false ) && picture.position > 333 && picture.position < 3967 )
			{
				// Move picture in to place.
				int offset = picture.position - 333;
        		picture.position = 3967;
        		picture.animate( 0, offset );
			}

			if ( Core.shouldRefresh( this ) )
			{
				refresh();
				return;
			}
		}
		else if ( Core.isPlaying( infoBox, timer ) )
		{
			// shown guards the audio start, so later frames past 267 do not start it again while
			// the flag stays true.
			if ( shown == false )
			{
				if ( infoBox.position > 267 )
				{
					shown = true;
					player.audio.start();
				} 
			}		
			
			if ( Core.shouldResume( this ) )
			{
				resume();
			}
		}
	}
    
    public MapScreen() 
    { 
		// Fixed timing values handed to the Player base class through inherited fields.
		duration = 8433;
		introLength = 967;
	}
	
	public final void load()
    {
	    // Call superclass method.
		super.load();
    
	    titleText = Core.createText( Core.findResource( 2392137 ), 46 );    
	    titlePanel = Core.createPanel( Core.findResource( 2392137 ), 47 );
  	    artistText = Core.createText( Core.findResource( 2392137 ), 48 );
	    artistPanel = Core.createPanel( Core.findResource( 2392137 ), 49 );

	    panel = Core.createControl( Core.findResource( 2457675 ), 1 );
	    picture = Core.createSlider( Core.findResource( 2392137 ), 51 );    
		
		// Set-up "back" button.
		backAction = Core.createAction( Core.findResource( 2392137 ), 50 );
		Core.setCode( Core.getSettings( Core.getProfile() ).baseCode + 2, backAction );
	
		infoBox = Core.createSlider( Core.findResource( 2392137 ), 117 );

		if ( ((MainScreen)(Core.display.current)).session.options.touchMode )
		{
			// Load the button frames.
			for( int i = 0; i < 17; i++ )
				buttonImages[ i ] = Core.loadBitmap( Core.findResource( 2490444 ), 7 + i );

			// Create the on-screen buttons.
			for( int i = 0; i < 12; i++ )
			{
				Panel holder = Core.createPanel( Core.findResource( 2392137 ), 58 + i );
				// The icon index is the resource value at 105+i plus one, so a stored 3 loads
				// bitmap 4; the value must be an Integer or the cast fails.
				int imageId = 1 + ((Integer)Core.getValue( 105 + i, Core.findResource( 2392137 ) )).intValue();
				Bitmap icon = Core.loadBitmap( Core.findResource( 2490444 ), imageId );
				Core.setVisible( true, holder );

				Toggle toggle = Core.createToggle( Core.findResource( 2392137 ), 93 + i );
				// Each toggle targets the button with the same index, so buttons must already hold
				// twelve non-null entries and buttonImages must have room for 17 before load runs.
				toggle.target = buttons[ i ];
				toggle.mode = toggle.mode;
				toggle.value = 0;

				Button button = buttons[ i ];
				// All buttons share the same buttonImages array, so replacing one frame in it
				// changes that frame for every button.
				Bitmap[] frames = buttonImages;
				Core.setIcon( icon, button );
				button.frames = frames;

				// Each button is reparented into its holder, invalidated against that holder and
				// repainted, then placed at 0,0.
				Core.setParent( holder, buttons[ i ] );
				Component component = buttons[ i ];
				Core.invalidate( component, component.parent );
				Core.repaint( component );
				Core.setVisible( true, buttons[ i ] );
				Core.setPosition( (short)0, (short)0, buttons[ i ] );
			}
		}
    }
	
    public final void hide()
    {		    		
		super.hide();

		Core.setVisible( false, panel );

		if ( ((MainScreen)(Core.display.current)).session.options.touchMode )
		{
			for( int i = 0; i < 12; i++ )
				Core.setVisible( true, buttons[ i ].parent );
		}
    }
    
	public final void refresh()
	{
	    // Call superclass method.
		super.refresh();

		if ( ((MainScreen)(Core.display.current)).session.options.touchMode )
		{
			for( int i = 0; i < 12; i++ )
				Core.setVisible( false, buttons[ i ].parent );
		}
    }
    
    public final void pause()
    {
		super.pause();
    }
    
    public final void resume()
    {
		super.resume();
    }
    
	public final void enable()
    {
		// Unlike the other overrides, enable does not call the superclass and only shows the
		// panel.
		Core.setVisible( true, panel );
    }	    	

	public Control panel;

	public boolean shown;
		
	public Playback player;
}
