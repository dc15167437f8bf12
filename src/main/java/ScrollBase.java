/**
 * Tracks a pressed flag and, in modes 30 and 31, steps the session options' scrollY by 50 within
 * the range -1000 to 0. scroll always sets pressed; a mode 30 or 31 step clears it again through
 * deactivate, and other modes leave it set. isActive, isOn and isSet all report pressed.
 */
public class ScrollBase
{
	public int step;

	public int phase;
	
	public int mode = 34;
	public boolean pressed;
	
	public int history[] = null;

	public void scroll( int amount )
	{
		pressed = true;

        if ( mode == 31 )
        {
            // Scroll menu.        
        	Options options = ((MainScreen)(Core.display.current)).session.options;
        
            // Mode 31 moves scrollY toward 0. For example, -120 becomes -70, and -20 would give
            // 30, which is clamped to 0.
            int pos = options.scrollY + 50;
            if ( pos > 0 )
                pos = 0;
            
            options.scrollY = pos;
            
            deactivate();
        }
        else if ( mode == 30 )
        {
            // Scroll menu.
        	Options options = ((MainScreen)(Core.display.current)).session.options;
        
            // Mode 30 moves scrollY down. For example, -980 would give -1030, which is clamped to
            // -1000.
            int pos = options.scrollY - 50;
            if ( pos < -1000 )
                pos = -1000;
            
            options.scrollY = pos;

        	deactivate();
        }
	}
	
    public void deactivate()
	{
		pressed = false;
	}
	
	public boolean isPressed()
    {
        return pressed;
    }	

    // A module of the module table (GameUtil.getStates) is on while pressed: isActive = isOn = isSet.
    public boolean isActive()
    {
        return isPressed();
    }

    public boolean isOn()
    {
        return isActive();
    }

    public boolean isSet()
    {
        return isActive();
    }
}
