/*
 * Drives a new player's game through its song-choice screens with commands and key presses, then
 * checks where they lead. It covers the quickplay tiers with and without module 21, the song, part
 * and difficulty handed to the play screen, and per-song best scores on the part screen. It also
 * covers career tiers opening by points, the random gig pool, and a set played song by song. Each
 * test begins with start and moves on with open and pick, which rely on StartTest's key presses
 * and timed runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

public class ChooseTest extends MidpTest
{
    /** A new player's game: no save, a new profile and session, the modules off, no pack loaded. */
    static MainScreen start()
    {
        // The state is prepared on a throwaway instance because start is static; StartTest.start
        // then builds the root screen on that state.
        new ChooseTest().newGame();
        return StartTest.start();
    }

    static Screen open(MainScreen root, int screen)
    {
        // The 500 ms run gives the opened screen time to become current before it is returned.
        root.handleCommand(GameUtil.OPEN + screen);
        StartTest.run(root, 500);
        return root.current();
    }

    static void pick(MainScreen root, int downs)
    {
        // Each down press moves the selection one row, so downs is the zero-based row that fire
        // then chooses.
        for (int i = 0; i < downs; i++)
            StartTest.press(root, GameUtil.KEY_DOWN);
        StartTest.press(root, GameUtil.KEY_FIRE);
    }

    /** Each tab j holds the catalog's songs of tier '0'+j, the locked ones only while module 21 is on. */
    static void assertTiers(GameBoard board, boolean showLocked)
    {
        Catalog catalog = GameUtil.catalog();
        for (int j = 0; j < 7; j++)
        {
            int expected = 0;
            // Counts the 25 catalog entries. An entry whose category is '3' belongs to tab 3, and
            // a locked entry counts only when showLocked is set.
            for (int i = 0; i < 25; i++)
                if (catalog.entries[i].category - '0' == j && (showLocked || !catalog.entries[i].locked))
                    expected++;
            assertEquals("tier " + j, expected, board.slots[j].count);
            // Item entry ids are one-based, hence the -1 when indexing the catalog.
            for (int r = 0; r < board.slots[j].count; r++)
                assertEquals(j, catalog.entries[GameUtil.getItem(r, board.slots[j]).entryId - 1].category - '0');
        }
    }

    @Test
    public void quickplayListsTheUnlockedSongsByTierAndModule21AddsTheLockedOnes()
    {
        MainScreen root = start();
        assertTiers((GameBoard) open(root, GameUtil.SCREEN_QUICKPLAY), false);
        root.handleCommand(GameUtil.MODULE + 21); // the options' entry turns it on
        assertTiers((GameBoard) open(root, GameUtil.SCREEN_QUICKPLAY), true);
    }

    @Test
    public void theChosenSongPartAndDifficultyReachLoadLevel()
    {
        MainScreen root = start();
        open(root, GameUtil.SCREEN_QUICKPLAY);
        // Right moves from tier 0 to tier 1, so pick(0) takes tier 1's first song, as the category
        // check below confirms.
        StartTest.press(root, GameUtil.KEY_RIGHT);
        pick(root, 0); // the first song of tier 1
        assertTrue(root.current() instanceof GameScreen3);
        pick(root, 3); // drums
        pick(root, 2); // hard
        // A second of running lets the play screen load the chart, and the play screen is then the
        // first element of screens.
        StartTest.run(root, 1000);
        LevelScreen2 play = (LevelScreen2) root.screens.elementAt(0);
        assertEquals(1, GameUtil.catalog().entries[GameUtil.getLevelList(GameUtil.getContext()).songIndex].category - '0');
        assertEquals(3, play.trackInfo.channel);
        assertEquals(2, play.trackInfo.difficulty);
    }

    /** The part screen's score texts, row by row. */
    static String partScores(GameScreen3 parts)
    {
        StringBuffer text = new StringBuffer();
        for (int row = 0; row < parts.menu.count; row++)
        {
            // The score label is the second child of the first panel in each menu row. A row with
            // no score gives empty text, so four bare rows read "||||".
            Panel line = (Panel) GameUtil.childAt(0, (Panel) GameUtil.itemAt(row, parts.menu));
            text.append(GameUtil.toJavaString(GameUtil.labelText((Label) GameUtil.childAt(1, line)))).append('|');
        }
        return text.toString();
    }

    @Test
    public void thePartScreenShowsOnlyTheBestScoresOfItsOwnSong()
    {
        MainScreen root = start();
        GameBoard board = (GameBoard) open(root, GameUtil.SCREEN_QUICKPLAY);
        int played = GameUtil.getItem(0, board.slots[0]).entryId - 1;
        // Sets the best score of part 3 for the first tier-0 song, so only the fourth row shows
        // it: "|||11975|".
        GameUtil.stage.game.state.records.scores[played][3] = 11975;
        pick(root, 0);
        assertEquals("|||11975|", partScores((GameScreen3) root.current()));
        open(root, GameUtil.SCREEN_QUICKPLAY);
        StartTest.press(root, GameUtil.KEY_RIGHT);
        pick(root, 0); // a song never played
        assertEquals("||||", partScores((GameScreen3) root.current()));
    }

    @Test
    public void careerTiersOpenWithTheirPointsAndAGigPlaysItsSong()
    {
        MainScreen root = start();
        Context context = GameUtil.getContext();
        // With 1 point, only tier 0 opens, with five gigs.
        context.points = GameUtil.encodePoints(1);
        GameScreen career = (GameScreen) open(root, GameUtil.SCREEN_CAREER);
        assertEquals(5, career.lists[0].count);
        assertEquals(0, career.lists[1].count);
        // a song gig plays (163); the random gig needs 2 points, the set 5: below they take no command
        assertEquals(163, GameUtil.getItem(0, career.lists[0]).command);
        assertEquals(0, GameUtil.getItem(3, career.lists[0]).command);
        assertEquals(0, GameUtil.getItem(4, career.lists[0]).command);
        StartTest.press(root, GameUtil.KEY_RIGHT);
        // Moving right to the still-closed tier 1 must show a value text containing " 7".
        assertTrue(GameUtil.toJavaString(GameUtil.labelText(career.valueLabel)).indexOf(" 7") >= 0);
        StartTest.press(root, GameUtil.KEY_LEFT);
        // At TIER_POINTS[1] points, tier 1 opens, and the random gig and the set in tier 0 take
        // commands 164 and 165.
        context.points = GameUtil.encodePoints(GameUtil.TIER_POINTS[1]);
        career = (GameScreen) open(root, GameUtil.SCREEN_CAREER);
        assertEquals(5, career.lists[1].count);
        assertEquals(0, career.lists[2].count);
        assertEquals(164, GameUtil.getItem(3, career.lists[0]).command);
        assertEquals(165, GameUtil.getItem(4, career.lists[0]).command);
        // One row down is tier 0's second gig, which opens the part screen and sets the profile's
        // level to 1.
        pick(root, 1);
        assertTrue(root.current() instanceof GameScreen3);
        assertEquals(1, GameUtil.getProfile().level);
    }

    @Test
    public void aRandomGigPicksFromItsPoolAndTheUnlockModuleDrawsEveryOne()
    {
        start();
        Item pool = GameUtil.getProfile().state.board;
        RotatingIndex pick = new RotatingIndex(pool);
        // None of the 200 draws from the profile's pool may fall outside pool.levels.
        for (int i = 0; i < 200; i++)
            assertTrue(GameUtil.indexOf(pick.getSelected(), pool.levels) >= 0);
        int before = GameUtil.countOf(pool.levels);
        // scroll(1) on state 22 takes five levels out of the pool. Each pending load's cell 3 must
        // then hold an unlocked catalog index that is no longer in the pool, and dirty flag 5 must
        // be set.
        GameUtil.getStates()[22].scroll(1);
        assertEquals(before - 5, GameUtil.countOf(pool.levels));
        for (int t = 0; t < 5; t++)
        {
            Cell gig = GameUtil.getCell(3, GameUtil.getPendingLoad(t, GameUtil.getContext()));
            assertTrue(gig.value >= 0 && GameUtil.indexOf(gig.value, pool.levels) < 0);
            assertTrue(!GameUtil.catalog().entries[gig.value].locked);
        }
        assertTrue(GameUtil.flags().dirty[5]);
    }

    @Test
    public void aCareerSetOpensItsSetlistAndPlaysItsSongsInTurn()
    {
        MainScreen root = start();
        GameUtil.getContext().points = GameUtil.encodePoints(5);
        open(root, GameUtil.SCREEN_CAREER);
        pick(root, 4);
        // The set item (row 4) opens a table whose first slot lists 3 songs.
        assertEquals(3, ((SlotTable) root.current()).slots[0].count);
        pick(root, 2);
        pick(root, 0);
        pick(root, 0);
        LevelList list = GameUtil.getLevelList(GameUtil.getContext());
        assertTrue(list instanceof MoveRecord);
        assertEquals(0, list.songIndex);
        // With the first song ranked 3, command -63 advances the level list to its second song.
        list.get(0).rank = 3; // the first song's result
        root.handleCommand(-63);
        assertEquals(1, list.songIndex);
    }
}
