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

    // The song a play of the cell takes when none is drawn yet.
    public int getDefaultValue()
    {
        return getSelected();
    }
}
