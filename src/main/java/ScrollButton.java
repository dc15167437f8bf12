/**
 * A ScrollBase whose scroll sends event -136 through the dispatcher after the base handling; the
 * other overrides only delegate.
 */
public final class ScrollButton extends ScrollBase
{    
    public final void scroll( int amount )
    {        
        super.scroll( amount );
                
        Core.getDispatcher().sendEvent( -136 );
    }
    
    public final void deactivate()
    {
        super.deactivate();
    }
    
    public final boolean isPressed()
    {
        return super.isPressed();
    }
}
