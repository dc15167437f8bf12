public class EventListener
{
    public EventListener()
    {}
    
    public void onAction( int time, int delta )
    {}
    
    public void onToggle( int wParam, boolean state, Toggle toggle )
	{}  

    // Set by GameUtil.start/stop. The frame loop calls onAction(time, delta) on a running listener,
    // and on every listener registered with GameUtil.addUpdatable.
    public boolean running;

    // One frame of the loop: the time and the milliseconds since the last frame.
    public void update( int time, int delta )
    {
        onAction( time, delta );
    }
}
