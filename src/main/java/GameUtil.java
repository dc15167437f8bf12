public class GameUtil extends GameUtilPlay
{
}
