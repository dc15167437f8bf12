// A popup hint beside a menu button.
public class Tooltip extends Popup
{
}
