public class GameUtilData extends GameUtilScreens
{
}
