/*
 * Drives each screen of the game through its key and frame handling and checks what it shows and
 * what it changes in the settings and profile. Each test starts the game with StartTest.start and
 * keeps the root in a field, which run, key and open all use; key presses a key and runs 300 ms,
 * open sends a screen command and runs 2 s. close leaves every screen and runs 3 s, so that a
 * later start in the same test can build its menus again. Calibration is the one test that
 * restarts, to read back the saved offset.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ScreensTest extends MidpTest
{
	/**
	 * Key codes as the root's keyDown takes them; the number keys start at KNUM0, so KNUM0 + 4 is
	 * key 4.
	 */
	static final int KUP = 1, KDOWN = 2, KLEFT = 3, KRIGHT = 4, KFIRE = 5, KSOFT_RIGHT = 6, KSOFT_LEFT = 13, KNUM0 = 17;

	MainScreen root;

	/**
	 * Also stores the root for the other helpers, which all act on it.
	 */
	MainScreen start()
	{
		return root = StartTest.start();
	}

	// The screens go, so that the next start's menus take the packs' shared buttons.
	public void close()
	{
		for (int i = 0; i < root.screens.size(); i++)
			((Screen) root.screens.elementAt(i)).leave(0);
		run(3000);
	}

	static String text(FrameLayout g)
	{
		return GameUtil.toJavaString(GameUtil.getText((Group) g));
	}

	void run(int ms)
	{
		StartTest.run(root, ms);
	}

	void key(int key)
	{
		StartTest.press(root, key);
	}

	Screen open(int id)
	{
		// Screen commands are numbered 1000 plus the screen id.
		root.handleCommand(1000 + id);
		run(2000);
		return root.current();
	}

	@Test
	public void statisticsShowTheSavedFiguresAndScrollALongName()
	{
		start();
		GridState stats = GameUtil.getProfile().stats;
		GameUtil.setup(stats);
		// One of 14 unlock flags set gives the label 1/14.
		java.util.Arrays.fill(GameUtil.getFlags().unlocked, false);
		stats.ids[2] = 3;
		stats.weights[1] = 2;
		stats.table[3][2] = 4321;
		GameUtil.copyText(GameUtil.text("A Very Long Song Name Indeed"), stats.label);
		GameUtil.getFlags().unlocked[0] = true;
		key(KNUM0 + 4);
		run(300);
		LevelScreen s = (LevelScreen) root.current();
		assertEquals("1/14", text(s.unlockedLabel));
		assertTrue(text(s.thirdStat).endsWith(" 3"));
		assertEquals("4321", text(s.maxValueLabel));
		assertTrue(text(s.primaryLabel).endsWith("Bass"));
		assertEquals("A Very Long Song Name Indeed", text(s.nameLabel));
		// The name is too long for its label, so after 500 ms its x must have moved.
		int x = s.nameLabel.x;
		run(500);
		assertTrue(s.nameLabel.x != x);
	}

	@Test
	public void optionsEntriesStepTheSettingsAndScrollTheList()
	{
		start();
		// Starts the setting at 0, so one fire on the first entry must step it to 1.
		GameUtil.settings().level = 0;
		PanelScreen options = (PanelScreen) open(GameUtil.SCREEN_OPTIONS);
		key(KFIRE);
		assertEquals(1, GameUtil.settings().level);
		// Eight steps down reach an entry far enough in the list that fire scrolls it by 50.
		for (int i = 0; i < 8; i++)
			key(KDOWN);
		key(KFIRE);
		assertEquals(-50, root.session.options.scrollY);
		assertEquals(options.menuTop - 50, options.menu.y);
	}

	@Test
	public void modulesFollowTheirRules()
	{
		start();
		ScrollBase[] modules = GameUtil.getStates();
		Settings settings = GameUtil.settings();
		// Two scrolls on one module must leave the setting at 2.
		modules[14].scroll(2);
		modules[14].scroll(7);
		modules[15].scroll(1);
		modules[16].scroll(0);
		assertEquals(2, settings.level);
		assertEquals(1, settings.detail);
		assertFalse(GameUtil.isSoundOn());
		// Twenty-five steps go past the limit, so the scroll stops at -1000; the same steps back
		// stop at 0.
		for (int i = 0; i < 25; i++)
			modules[30].scroll(1);
		assertEquals(-1000, root.session.options.scrollY);
		for (int i = 0; i < 25; i++)
			modules[31].scroll(1);
		assertEquals(0, root.session.options.scrollY);
		// The same module command twice turns the module on, then off.
		root.handleCommand(GameUtil.MODULE + 21);
		assertTrue(modules[21].isOn());
		root.handleCommand(GameUtil.MODULE + 21);
		assertFalse(modules[21].isOn());
	}

	@Test
	public void calibrationMeasuresTheLagAndSavesTheClampedOffset()
	{
		start();
		root.session.progress.offset = 0;
		RaceLevel r = (RaceLevel) open(GameUtil.SCREEN_CALIBRATION);
		// Waits up to 200 frames for the measuring phase.
		for (int i = 0; i < 200 && r.phase < 2; i++)
			root.frame(33);
		for (int beat = 1; r.phase == 2; root.frame(33))
			if (r.distance > beat * 1500 + 100) {
				root.keyDown(KFIRE);
				root.keyUp(KFIRE);
				beat++;
			}
		assertEquals(8, r.hits);
		int lag = r.totalLag / 8;
		// The average of 8 taps must land within the 100 to 180 ms window.
		assertTrue(String.valueOf(lag), lag >= 100 && lag <= 180);
		run(3000);
		assertEquals(4, r.phase);
		// Twenty-five steps past either limit clamp the offset to -1000 and then 0.
		for (int i = 0; i < 25; i++)
			key(KUP);
		assertEquals(-1000, r.offset);
		for (int i = 0; i < 25; i++)
			key(KDOWN);
		assertEquals(0, r.offset);
		// One step up from 0 gives -50, confirmed with fire.
		key(KUP);
		key(KFIRE);
		run(2000);
		assertFalse(root.current() instanceof RaceLevel);
		assertEquals(r.totalLag / r.hits, root.session.progress.score);
		// Cleared in memory, so the -50 after the next start can only come from the save.
		GameUtil.getProfile().slot.offset = 0;
		close();
		assertEquals(-50, start().session.progress.offset);
	}

	@Test
	public void songIntroShowsTheSongSlidesInWithTouchKeysAndGoesBack()
	{
		start();
		root.session.options.touchMode = true;
		GameUtil.getProfile().level = 0;
		Creature scene = (Creature) open(GameUtil.SCREEN_TIMED);
		MapScreen intro = scene.intro;
		assertEquals(GameUtil.toJavaString(GameUtil.catalog().entries[0].name), text(intro.titleText));
		assertTrue(intro.titlePanel.visible);
		// About 396 - 300 * 2000 / 4300 = 257 after the 2 s open, within 10 pixels.
		assertEquals(396 - 300 * 2000 / 4300, intro.picture.target.x, 10);
		// The touch buttons sit inside the scene, hidden until the intro is shown.
		assertSame(scene, intro.buttons[0].parent.parent);
		assertFalse(intro.buttons[0].parent.visible);
		run(4000);
		assertTrue(intro.shown);
		assertTrue(intro.infoBox.target.y < intro.infoBox.homeY);
		key(KSOFT_RIGHT);
		run(2000);
		assertTrue(root.current() instanceof ControlPanel);
	}

	@Test
	public void helpPagesCycleWithWrapAround()
	{
		start();
		key(KNUM0 + 9);
		run(2000);
		WaveSelector help = (WaveSelector) root.current();
		assertEquals(7, help.total);
		// Left from the first page wraps to the last (6 of 0 to 6); two rights then wrap through 0
		// to 1, shown as page 2/7.
		key(KLEFT);
		assertEquals(6, help.cursor);
		key(KRIGHT);
		key(KRIGHT);
		assertEquals(1, help.cursor);
		assertTrue(text(help.layout).endsWith("2/7"));
	}

	@Test
	public void pauseShowsTheTutorialOnceAndCountsDownBeforeItGoes()
	{
		start();
		Screen list = open(GameUtil.SCREEN_QUICKPLAY);
		key(KSOFT_LEFT);
		// The first pause shows its tutorial popup and marks it shown, so it will not come again.
		assertTrue(root.current() instanceof PopupScreen);
		assertTrue(root.session.tutorials.shown[0]);
		key(KFIRE);
		TimedScene pause = (TimedScene) root.current();
		key(KSOFT_RIGHT);
		// After 900 ms the pause is still counting down; 600 ms more brings back the list.
		run(900);
		assertEquals(Screen.LEAVING, pause.state);
		run(600);
		assertSame(list, root.current());
		assertEquals(Screen.SHOWN, list.state);
	}

	@Test
	public void popupsDotsAndTimedSceneEnd()
	{
		start();
		assertTrue(open(GameUtil.SCREEN_PROGRESS) instanceof ProgressBar);
		key(KDOWN);
		key(KFIRE);
		DotsAnimation dots = (DotsAnimation) root.current();
		String before = text(dots.label);
		// The dots label changes within 300 ms, then the popup closes within 1.5 s more.
		run(300);
		assertFalse(before.equals(text(dots.label)));
		run(1500);
		assertFalse(root.current() instanceof DotsAnimation);
		open(GameUtil.SCREEN_TIMED);
		// The timed scene ends by itself within 7 s.
		run(7000);
		assertFalse(root.current() instanceof Creature);
	}

	@Test
	public void mainMenuPopupsNumberKeysAndChannel()
	{
		start();
		ControlPanel menu = (ControlPanel) root.current();
		key(KNUM0 + 7);
		// Key 7 selects the seventh entry, index 6.
		assertEquals(6, GameUtil.selectedIndex(menu.menu));
		key(KFIRE);
		assertSame(menu.tooltip, menu.tooltip.background.parent);
		ChannelSet channels = ((Game) GameUtil.host.game).state.channels;
		channels.enabled[0] = true;
		// Event 35 must turn the first channel off.
		menu.handleEvent(null, 35, 0);
		assertFalse(channels.enabled[0]);
		key(KDOWN);
		key(KFIRE);
		assertSame(menu.scrollBar, menu.scrollBar.background.parent);
	}

	@Test
	public void frameRateShowsWhereDebugIsOn()
	{
		// Debug is on only while the start builds the screens, so the frame-rate meter is made;
		// turning it off afterwards leaves the meter in place.
		GameUtil.debug = true;
		start();
		GameUtil.debug = false;
		run(2000);
		assertEquals("30 - 30", text((Group) GameUtil.childAt(1, root.rateMeter.view.panel)));
	}
}
