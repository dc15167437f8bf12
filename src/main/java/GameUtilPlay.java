public class GameUtilPlay extends GameUtilData
{
}
