/**
 * A FrameHolder that also records the Screen that owns it.
 */
public final class PanelHolder extends FrameHolder
{
    public Screen owner;
}
