// Text node (see FrameLayout).
public class Label extends FrameLayout
{
}
