/*
 * Plays generated MIDI charts through the real game screens and checks how the notes, overdrive,
 * scoring and results come out. chart builds a one-track format 0 MIDI file byte by byte through
 * event and note, which share the static track buffer and last tick, so a chart must be built
 * whole before the next one starts. play puts that chart in the first catalog song and starts
 * quickplay on easy lead. The tests then drive frames and fret keys through playTo or directly,
 * and read the play screen's state or the level list's first result.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.Test;

public class PlayTest extends MidpTest
{
    /**
     * Shared by event and note while chart builds one track; chart resets it and last at its
     * start.
     */
    static ByteArrayOutputStream track;
    /**
     * Tick of the previous event, so that event can write the delta-time the MIDI format wants.
     */
    static int last;
    // the first note is a chord of all three lanes
    static boolean chord;

    // An event at tick t (1 tick = 1 ms: division 500 at 120 bpm).
    static void event(int t, int... bytes)
    {
        // Deltas up to 16383 fit the at most two bytes written here: 500 becomes 0x83
        // (continuation bit plus 500 >> 7 = 3), then 0x74 (500 & 0x7f = 116).
        int delta = t - last;
        last = t;
        if (delta >= 128)
            track.write(0x80 | delta >> 7);
        track.write(delta & 0x7f);
        for (int b : bytes)
            track.write(b);
    }

    /**
     * Note-on with velocity 100 at tick on, then note-off at tick off; on must not be below the
     * previous event's tick, or the delta goes negative.
     */
    static void note(int channel, int key, int on, int off)
    {
        event(on, 0x90 | channel, key, 100);
        event(off, 0x80 | channel, key, 0);
    }

    /** A format 0 chart: n lead (channel 2) easy notes 300 ms apart on lanes 0,1,2,..., each 50 ms long, two
     * overdrive phrases over notes 0-4 and 5-9; medium lead notes and an easy rhythm note (channel 1) beside them. */
    static byte[] chart(int n)
    {
        // A fresh buffer and tick 0 for each chart, since both are static.
        track = new ByteArrayOutputStream();
        last = 0;
        // Tempo meta event of 500000 µs per quarter note, the 120 bpm asserted as the first tempo
        // change.
        event(0, 0xff, 0x51, 3, 0x07, 0xa1, 0x20);
        // Time signature meta event of 4/4, which the bar-length drain in the overdrive test
        // relies on.
        event(0, 0xff, 0x58, 4, 4, 2, 24, 8);
        // Controller 7 on channel 2 at tick 500, ahead of the first lead note.
        event(500, 0xb2, 7, 100);
        // The rhythm note on channel 1, which the lead part's note list must leave out.
        note(1, 60, 500, 550);
        for (int i = 0; i < n; i++)
        {
            int t = 1000 + i * 300;
            // Key 116 on the lead channel opens a phrase 10 ticks before notes 0 and 5, hence the
            // tap time 990 asserted for n = 12.
            if (i == 0 || i == 5)
                event(t - 10, 0x92, 116, 100);
            // Keys 61 and 62 start with key 60 at the same tick, so all three lanes sound
            // together.
            if (chord && i == 0)
            {
                event(t, 0x92, 61, 100);
                event(t, 0x92, 62, 100);
            }
            // Lane i % 3 on keys 60 to 62: note 4 goes to lane 1 at tick 2200.
            note(2, 60 + i % 3, t, t + 50);
            if (chord && i == 0)
            {
                event(t + 50, 0x82, 61, 0);
                event(t + 50, 0x82, 62, 0);
            }
            // Key 72 is the medium note 100 ticks after each easy one; the easy chart must not
            // pick it up.
            note(2, 72, t + 100, t + 150);
            // Closes the phrases at 2400 and 3900, after notes 4 and 9.
            if (i == 4 || i == 9)
                event(t + 200, 0x82, 116, 0);
        }
        // End of track at the last note's slot: 4600 for n = 12, the length asserted below.
        event(1000 + n * 300, 0xff, 0x2f, 0);
        byte[] body = track.toByteArray();
        ByteArrayOutputStream midi = new ByteArrayOutputStream();
        // Header chunk with format 0, one track and division 500, then the track chunk whose
        // length fills only its two low bytes, so a body must stay under 65536 bytes.
        int[] head = { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 1, 0xf4, 'M', 'T', 'r', 'k', 0, 0, body.length >> 8, body.length & 0xff };
        for (int b : head)
            midi.write(b);
        midi.write(body, 0, body.length);
        return midi.toByteArray();
    }

    /** Starts the game and plays a chart of n notes as lead on easy (quickplay). */
    static GunTurret play(int n)
    {
        // Fresh game each call, since newGame cleared the profile, catalog and root after the last
        // test.
        MainScreen root = StartTest.start();
        Level song = GameUtil.getCatalog().songs[0];
        song.midiData = chart(n);
        // Cleared so the game reads the notes from midiData.
        song.leadTrack = null;
        Profile profile = GameUtil.getProfile();
        profile.part = 0;
        profile.difficulty = 0;
        // on a saved profile (its slot known) and the default level, a chord's frets wait for each other
        if (chord)
            profile.slot.id = GameUtil.activeSlot;
        // Quickplay list, entry 0; command 221 then leaves it for the play screen and 1000 ms of
        // frames bring that in.
        root.startList(GameUtil.LIST_QUICK, 0);
        root.handleCommand(221);
        StartTest.run(root, 1000);
        // the first play's dialog
        if (root.current() instanceof PopupScreen)
            StartTest.press(root, GameUtil.KEY_FIRE);
        return (GunTurret) root.current();
    }

    /**
     * With n = 12, the notes are the twelve easy lead notes only, in order, each 300 ticks apart.
     */
    @Test
    public void theChartBecomesTheNotesOfTheChosenPartAndDifficulty()
    {
        GunTurret screen = play(12);
        TrackInfo track = screen.trackInfo;
        Vector notes = track.notes.items;
        assertEquals(12, notes.size());
        for (int i = 0; i < 12; i++)
        {
            Drag note = (Drag) notes.elementAt(i);
            assertEquals(i % 3, note.kind);
            assertEquals(1000 + i * 300, note.time);
        }
        assertEquals(2, track.taps.items.size());
        assertEquals(990, ((BaseSlot) track.taps.items.elementAt(0)).time);
        assertEquals(500000, ((Section) track.tempoChanges.items.elementAt(0)).tempo);
        assertEquals(4, GameUtil.timeSignature(0, 2000, track));
        assertEquals(4600, track.length);
    }

    /**
     * Fret key for each lane, indexed by a note's kind.
     */
    static final int[] FRETS = { GameUtil.KEY_LEFT, GameUtil.KEY_FIRE, GameUtil.KEY_RIGHT };

    /** Plays until the song time until (or the song's end), pressing each note's fret in its frame when hit is set. */
    static void playTo(GunTurret screen, int until, boolean hit)
    {
        // Reads the root from the stage, as play returns only the screen.
        MainScreen root = (MainScreen) GameUtil.stage.root;
        Vector notes = screen.trackInfo.notes.items;
        // Stops when the screen is left (song end or failure) or, once in phase 2, when the song
        // time reaches until; earlier phases just run.
        while (root.current() == screen && (screen.phase != 2 || screen.elapsedTicks < until))
        {
            int time = screen.elapsedTicks;
            int key = -1;
            // Picks the note due within the next 33 ms frame, time + 1 to time + 33; if two are
            // due, the later one in the list wins.
            for (int i = 0; hit && screen.phase == 2 && i < notes.size(); i++)
            {
                BaseSlot note = (BaseSlot) notes.elementAt(i);
                if (note.time > time && note.time <= time + 33)
                    key = FRETS[note.kind];
            }
            // The key is down for exactly one frame, so each note gets one press.
            if (key >= 0)
                root.keyDown(key);
            root.frame(33);
            if (key >= 0)
                root.keyUp(key);
        }
    }

    /**
     * The chord is set only for play's chart and profile, then cleared so later charts are single
     * notes.
     */
    @Test
    public void aChordPressedFretByFretHitsAllItsNotes()
    {
        chord = true;
        GunTurret screen = play(12);
        chord = false;
        // Stops just before the chord at 1000 without pressing anything.
        playTo(screen, 980, false);
        MainScreen root = (MainScreen) GameUtil.stage.root;
        // the first fret waits for the others; the two others come down together a frame later
        root.keyDown(FRETS[0]);
        root.frame(33);
        root.keyDown(FRETS[1]);
        root.keyDown(FRETS[2]);
        root.frame(33);
        for (int i = 0; i < 3; i++)
            root.keyUp(FRETS[i]);
        // Three notes counted from a single chord means each fret hit its own note.
        assertEquals(3, screen.renderer.combo);
    }

    static ResultRecord result()
    {
        // First entry of the current level list, where the finished quickplay song's result is
        // kept.
        return GameUtil.getLevelList(GameUtil.getContext()).get(0);
    }

    /**
     * 40 notes run to tick 13000; playTo goes on until the results screen replaces the play
     * screen.
     */
    @Test
    public void hittingEveryNoteGivesFullAccuracyAndTheTopRank()
    {
        GunTurret screen = play(40);
        playTo(screen, 99999, true);
        ResultRecord result = result();
        assertTrue(result.cleared);
        assertEquals(100, result.accuracy);
        assertEquals(40, result.combo);
        assertEquals(5, result.rank);
        assertEquals(100, result.progress);
        assertTrue(((MainScreen) GameUtil.stage.root).current() instanceof ResultPanel);
    }

    @Test
    public void missingNotesDrainsTheCrowdMeterToAFailedSong()
    {
        // The only note due by 1200 is the one at 1000, so the expected meter is written as 5000
        // less the cost of that one miss.
        GunTurret screen = play(40);
        playTo(screen, 1200, false);
        assertEquals(5000 - 300, screen.renderer.energy);
        assertEquals(0, screen.renderer.combo);
        playTo(screen, 99999, false);
        ResultRecord result = result();
        assertFalse(result.cleared);
        assertEquals(0, result.accuracy);
        assertTrue(result.progress < 50);
        assertTrue(((MainScreen) GameUtil.stage.root).current() instanceof ResultPanel);
    }

    /**
     * A full press and release of the star key without running a frame, so its effect is read at
     * once.
     */
    static void star()
    {
        ((MainScreen) GameUtil.stage.root).keyDown(GameUtil.KEY_STAR);
        ((MainScreen) GameUtil.stage.root).keyUp(GameUtil.KEY_STAR);
    }

    @Test
    public void overdriveChargesByPhrasesDeploysAt5000AndDrainsByBars()
    {
        GunTurret screen = play(40);
        RewardState reward = screen.rewardState;
        // The first phrase's five notes, 1000 to 2200, are all hit by 2300, giving half a full
        // charge.
        playTo(screen, 2300, true);
        assertEquals(2500, reward.charge);
        // At 2500, half a charge is too little to deploy.
        star();
        assertFalse(reward.active);
        // The second phrase ends with note 9 at 3700, filling the charge to 5000.
        playTo(screen, 3750, true);
        assertEquals(5000, reward.charge);
        // Score before deployment, the base for the doubled notes counted below.
        int score = screen.renderer.score;
        star();
        assertTrue(reward.active);
        assertTrue(screen.renderer.active);
        // 120 bpm in 4/4: a bar of 2 s drains 1400
        playTo(screen, 5750, true);
        assertEquals(3600, reward.charge, 40);
        // six notes at x2 count double
        assertEquals(score + 6 * 25 * 2 * 2, screen.renderer.score);
        // At about 1400 per 2000 ms, the 3600 left runs out near 8900, well before 11500.
        playTo(screen, 11500, true);
        assertEquals(0, reward.charge);
        assertFalse(reward.active);
        assertFalse(screen.renderer.active);
    }
}
