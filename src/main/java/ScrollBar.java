// A popup showing a scroll position.
public class ScrollBar extends Popup
{
}
