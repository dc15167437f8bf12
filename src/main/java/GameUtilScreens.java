public class GameUtilScreens extends GameUtilText
{
}
