// The on-screen input of the play screen (its keys as a list).
public class InputWidget extends Scroller
{
}
