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

    /** GameMidlet's own start; its canvas loop is stopped so that the test drives the frames alone. */
    static MainScreen start()
    {
        GameMidlet midlet = new GameMidlet();
        midlet.startApp();
        Thread loop = midlet.canvas.thread;
        midlet.canvas.end();
        try
        {
            loop.join();
        }
        catch (InterruptedException e)
        {
        }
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
