// A message shown for a while on a screen (see Element).
public class Notice extends Element
{
}
