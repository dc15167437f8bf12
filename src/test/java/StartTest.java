/*
 * Starts the game as its MIDlet does and checks the main menu it opens, including an entry that is
 * there only when the MIDlet's properties declare it. start calls startApp, then ends the canvas
 * thread and waits for it, so that from then on only run and press step the game, 33 ms per frame,
 * and the tests stay deterministic.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

public class StartTest extends MidpTest
{
    /** Runs the root's frame loop for ms milliseconds of game time. */
    static void run(MainScreen root, int ms)
    {
        // Rounds up to whole frames: 1000 ms gives 31 frames, 1023 ms of game time.
        for (int t = 0; t < ms; t += 33)
            root.frame(33);
    }

    static void press(MainScreen root, int key)
    {
        root.keyDown(key);
        root.keyUp(key);
        // 300 ms more, so the screen change the key starts has finished before the caller checks
        // it.
        run(root, 300);
    }

    /** GameMidlet's own start; its canvas loop is stopped so that the test drives the frames alone. */
    static MainScreen start()
    {
        GameMidlet midlet = new GameMidlet();
        midlet.startApp();
        Thread loop = midlet.canvas.thread;
        // The thread is taken before end, then joined, so no canvas frame runs alongside the
        // test's own.
        midlet.canvas.end();
        try
        {
            loop.join();
        }
        catch (InterruptedException e)
        {
        }
        MainScreen root = (MainScreen) GameUtil.stage.root;
        // Half a second of frames to bring in the first screen.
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

    /** The main menu's last entry offers more songs only when the MIDlet declares their download (more-songs.jad). */
    @Test
    public void theMainMenuOffersMoreSongsOnlyWhenTheMidletDeclaresThem() throws IOException
    {
        ControlPanel menu = (ControlPanel) start().current();
        int entries = menu.entryIds.length;
        // With no jad declared, the last entry has id 62.
        assertEquals(62, menu.entryIds[entries - 1]);
        // Clears the first start's root and profile, so the second start builds a new menu under
        // the new properties.
        newGame();
        emulator.declare("more-songs.jad");
        try
        {
            MainScreen root = start();
            menu = (ControlPanel) root.current();
            assertEquals(entries + 1, menu.entryIds.length);
            assertEquals(1, menu.entryIds[entries]);
            // Moves down past the old entries onto the added one.
            for (int i = 0; i < entries; i++)
                press(root, GameUtil.KEY_DOWN);
            press(root, GameUtil.KEY_FIRE);
            assertEquals("http://localhost/more-songs.jad", ((Game) GameUtil.host.game).state.download.request);
            // Choosing the added entry sends a download request and leaves the menu in place.
            assertSame(menu, root.current());
        }
        finally
        {
            // Clears the properties even when an assertion fails, so later tests start with none.
            emulator.declare(null);
        }
    }
}
