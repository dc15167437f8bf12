public class GameUtilUI
{
}
