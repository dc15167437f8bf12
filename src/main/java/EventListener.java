public class EventListener
{
    public EventListener()
    {}
    
    public void onAction( int action, int child )
    {}
    
    public void onToggle( int wParam, boolean state, Toggle toggle )
	{}  
}
