/**
 * Wraps a single enabled flag, which starts false.
 */
public final class StateFlag
{
	public StateFlag()
	{}

    public boolean enabled;
}
