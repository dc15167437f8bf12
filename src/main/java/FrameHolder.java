/**
 * A Panel that carries an Action context, created fresh by each constructor call.
 */
public class FrameHolder extends Panel
{
	public Action context;
    
    public FrameHolder()
    {
        context = new Action();
    }    
}
