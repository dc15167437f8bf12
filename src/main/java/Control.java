// Image node (see ImageView).
public class Control extends Icon
{
}
