public class Selector
{
    public int selected, previous;
	public int flag;
    
    public Selector()
    {
	    previous = -1;
        selected = -1;
    }
        
    public int getSelected()
    {
        return selected;
    }
    
    public int getKind()
    {
        return 0;
    }    
}
