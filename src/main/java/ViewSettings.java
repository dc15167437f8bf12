/**
 * Settings holder whose constructor starts level at 100 and mode at 11.
 */
public final class ViewSettings
{
	public int level;
	public boolean enabled;
	public short mode;
	public int count;
	public Reader config;
	
	public ViewSettings ()
	{
		this.level = 100;
		this.mode = 11;
	}
}
