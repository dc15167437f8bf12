public class GameUtilText extends GameUtilUI
{
}
