import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends MidpTest
{
    /** Runs the root's frame loop for ms milliseconds of game time. */
    static void run(MainScreen root, int ms)
    {
        for (int t = 0; t < ms; t += 33)
            root.frame(33);
    }

    static void press(MainScreen root, int key)
    {
        root.keyDown(key);
        root.keyUp(key);
        run(root, 300);
    }

    static MainScreen start()
    {
        GameMidlet midlet = new GameMidlet();
        midlet.startApp();
        midlet.canvas.end();
        MainScreen root = (MainScreen) GameUtil.stage.root;
        run(root, 500);
        return root;
    }

    @Test
    public void theStartShowsTheMainMenuAndFireOnItsFirstEntryOpensQuickplay()
    {
        MainScreen root = start();
        assertTrue(root.current() instanceof ControlPanel);
        assertEquals(Screen.SHOWN, root.current().state);
        press(root, GameUtil.KEY_FIRE);
        assertTrue(String.valueOf(root.current()), root.current() instanceof GameBoard);
    }
}
