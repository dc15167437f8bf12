/*
 * Checks what a finished list records and shows, and that the profile survives a save and reload.
 * finish stands in for the end of play: it resets the current level list, fills in its first
 * result, sends the level list's next-screen command, and collects and dismisses each dialog it
 * finds over the next 2 s. restart leaves every screen and clears the profile slot, so the
 * following start reads the profile back from the record store. The record store is in memory and
 * newGame deletes the save after each test, so a test sees only its own saves.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;


import org.junit.Test;

public class ResultsTest extends MidpTest
{
    /** Quits: the screens leave and give back the pack elements they took (a start builds its menu anew). */
    public void quit()
    {
        // No root when the game has not started in this test; then there is nothing to leave.
        MainScreen root = (MainScreen) GameUtil.stage.root;
        for (int i = 0; root != null && i < root.screens.size(); i++)
        {
            ((Screen) root.screens.elementAt(i)).leave(0);
        }
        if (root != null)
        {
            // Lets the leaving screens finish, so their elements are free before the next start
            // takes them.
            StartTest.run(root, 1000);
        }
    }

    /** Quits and starts the game again: a new profile, then the start reads the save. */
    private MainScreen restart()
    {
        quit();
        // Without this the start would keep the profile in memory instead of reading the save.
        GameUtil.profiles[0] = null;
        return StartTest.start();
    }

    /** Ends the current list with one result, as the play screen does, and returns the messages shown on its results. */
    private static Vector finish(MainScreen root, int score, int rank)
    {
        LevelList levels = GameUtil.getLevelList(GameUtil.getContext());
        // Clears earlier results, so only this record is read by the results screen.
        levels.reset();
        ResultRecord record = levels.get(0);
        record.cleared = true;
        record.score = score;
        record.rank = rank;
        root.handleCommand(levels.nextScreen());
        Vector messages = new Vector();
        // Twenty 100 ms steps, each followed by 300 ms more when a dialog is dismissed, so up to 8
        // s of frames for chained dialogs.
        for (int i = 0; i < 20; i++)
        {
            StartTest.run(root, 100);
            Screen dialog = root.session.overlay.current;
            if (dialog != null)
            {
                messages.addElement(GameUtil.toJavaString(dialog.title));
                StartTest.press(root, GameUtil.KEY_FIRE);
            }
        }
        return messages;
    }

    private static String text(Component group)
    {
        return GameUtil.toJavaString(((Group) group).text);
    }

    private static void quickplay(MainScreen root, int song, int score, int rank)
    {
        // Chooses the quickplay list and the song, which decide which saved best the result may
        // raise.
        GameUtil.getContext().pages.selected = GameUtil.LIST_QUICK;
        GameUtil.getProfile().level = song;
        finish(root, score, rank);
    }

    @Test
    public void aResultRaisesTheSavedBestOnlyWhenItIsBetter()
    {
        // 1000 with rank 3 saved first; 500 with rank 2 must leave both, and 2000 with rank 4 must
        // replace both.
        MainScreen root = restart();
        quickplay(root, 2, 1000, 3);
        ResultPanel results = (ResultPanel) root.current();
        assertEquals("1000", text(results.scoreValue));
        assertTrue(text(GameUtil.getChild(0, results.titleRow)).endsWith("Song complete  ***"));

        root = restart();
        assertEquals(1000, GameUtil.getProfile().scores[2]);
        assertEquals(3, GameUtil.getProfile().stars[2]);
        quickplay(root, 2, 500, 2);
        root = restart();
        assertEquals(1000, GameUtil.getProfile().scores[2]);
        assertEquals(3, GameUtil.getProfile().stars[2]);
        quickplay(root, 2, 2000, 4);
        // The best is checked after a restart, so the value comes from the save, not only from
        // memory.
        restart();
        assertEquals(2000, GameUtil.getProfile().scores[2]);
        assertEquals(4, GameUtil.getProfile().stars[2]);
    }

    @Test
    public void aSetlistsResultsShowItsSongsAndItsTotal()
    {
        MainScreen root = restart();
        GameUtil.getContext().pages.selected = GameUtil.LIST_SET;
        // Fixes the set's songs for the results screen.
        root.songOverride = 3;
        LevelList set = GameUtil.getLevelList(GameUtil.getContext());
        set.reset();
        for (int i = 0; i < 2; i++)
        {
            set.get(i).cleared = true;
            // Scores 9362 and 10751, whose sum 20113 is the total shown.
            set.get(i).score = 9362 + 1389 * i;
            set.get(i).rank = 5 - i;
        }
        root.handleCommand(set.nextScreen());
        StartTest.run(root, 1000);
        ResultPanel results = (ResultPanel) root.current();
        assertEquals("20113", text(results.scoreValue));
        assertEquals(GameUtil.toJavaString(GameUtil.catalog().entries[set.songAt(0)].name) + " / "
            + GameUtil.toJavaString(GameUtil.catalog().entries[set.songAt(1)].name) + "\nSong complete  ****",
            text(GameUtil.getChild(0, results.titleRow)));
    }

    @Test
    public void aCareerResultShowsItsAwardsAndAGoalIsAwardedOnce()
    {
        MainScreen root = restart();
        GameUtil.getContext().pages.selected = GameUtil.LIST_CAREER;
        MoveRecord gig = (MoveRecord) GameUtil.getLevelList(GameUtil.getContext());
        PendingLoad tier = GameUtil.getPendingLoad(0, GameUtil.getContext());
        // Every other cell of the first tier already has a score, so clearing cell 0 completes the
        // tier and reaches the goal.
        for (int i = 1; i < tier.cells.items.size(); i++)
        {
            GameUtil.getCell(i, tier).score = 100;
        }
        Cell cell = GameUtil.getCell(0, tier);
        gig.listIndex = 0;
        gig.levelIndex = 0;
        // Points the career list at tier 0, cell 0, as a started gig would.
        gig.value = cell.value;

        Vector messages = finish(root, 900, 4);
        ResultScreen results = (ResultScreen) root.current();
        assertEquals("900", text(results.scoreValue));
        assertEquals("\u2075\u2075\u2075\u2075", text(results.subtitle));
        assertTrue(text(results.titleText).endsWith("900 points"));
        TextBuffer tierName = new TextBuffer();
        GameUtil.appendListName(0, tierName, false);
        assertTrue(messages.contains("Award won: " + GameUtil.toJavaString(tierName)));
        assertTrue(messages.contains("Goal reached: Played every opening gig"));
        assertTrue(GameUtil.getFlags().unlocked[0]);
        assertFalse(cell.isNew);

        // The same gig replayed: its better score is kept, but the goal message must not come
        // again.
        messages = finish(root, 950, 4);
        assertFalse(messages.toString(), messages.contains("Goal reached: Played every opening gig"));
        assertTrue(GameUtil.getFlags().unlocked[0]);
        assertEquals(950, cell.score);
    }

    /** Fills the profile with values other than a new one's. */
    private static void play()
    {
        Profile profile = GameUtil.getProfile();
        profile.points = GameUtil.encodePoints(12);
        profile.scores[7] = 4321;
        profile.stars[7] = 5;
        profile.flags.unlocked[3] = true;
        profile.settings.sound = 1;
        profile.slot.offset = -40;
        profile.stats.size = 9;
        Cell cell = GameUtil.getCell(1, GameUtil.getPendingLoad(2, profile));
        cell.score = 3000;
        cell.rank = 2;
        History play = new History();
        play.list = 2;
        play.level = 1;
        play.value = 3000;
        ((Context) profile).state.results.addElement(play);
    }

    @Test
    public void aSaveReadBackAtTheStartGivesTheSameProfile()
    {
        MainScreen root = restart();
        play();
        root.saveProgress();
        // The bytes of the profile just saved, to compare with what the start reads back.
        byte[] saved = GameUtil.profileBytes();

        restart();
        // Byte-for-byte equality covers every field; the three checks after it read single values.
        assertArrayEquals(saved, GameUtil.profileBytes());
        assertEquals(4321, GameUtil.getProfile().scores[7]);
        assertEquals(12, GameUtil.decodePoints(GameUtil.getProfile().points));
        assertEquals(3000, GameUtil.getCell(1, GameUtil.getPendingLoad(2, GameUtil.getContext())).score);
    }

    @Test
    public void aCorruptedSaveIsRefusedAtTheStart()
    {
        MainScreen root = restart();
        // A new profile's bytes, what the start must fall back to.
        byte[] fresh = GameUtil.profileBytes();
        play();
        root.saveProgress();
        TextBuffer name = new TextBuffer(GameUtil.SAVE_NAME);
        byte[] record = GameUtil.readRecord(name, null, 0, false);
        // Flips one bit inside the stored record and writes it back under the same name.
        record[12] ^= 1;
        GameUtil.writeRecord(name, record, 0, record.length);

        restart();
        // Nothing of the played profile may remain: the start must give the new profile.
        assertEquals(0, GameUtil.getProfile().scores[7]);
        assertArrayEquals(fresh, GameUtil.profileBytes());
    }
}
