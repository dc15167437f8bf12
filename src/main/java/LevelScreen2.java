/*
 * An abstract rhythm-game screen that turns a song's MIDI bytes into a playable chart and runs one
 * level over it. loadLevel picks the level, reads tempo changes, time signatures, taps and held
 * notes for the chosen channel and difficulty into trackInfo, computes a maximum score and builds
 * the Effect renderer. load creates the HUD elements, start attaches them to panels the subclass
 * supplies and resets their state, and update advances elapsedTicks, drains the bonus charge and
 * saves the result once the chart's length is passed. start sets spriteSet.screen to this screen,
 * so the numbered events that the HUD states raise come back to handleEvent. start reads renderer,
 * so loadLevel has to run before it, and release undoes what load and start attached.
 */
import javax.microedition.media.Controllable;
import javax.microedition.media.control.MIDIControl;

public abstract class LevelScreen2 extends Screen {
	/**
	 * 0 while the first-play dialog started in start is up, 1 before play while the player counts
	 * down, 2 from beginPlay on; onShow moves 0 to 1.
	 */
	public int phase;
	public Effect renderer;
	/**
	 * Index into the current game's level list; -1 until loadLevel picks a level, then read by
	 * saveResult and by event 28 to find the ResultRecord.
	 */
	public int selectedIndex;
	public int[] savedValues;
	public MusicTrack musicTrack;
	public TrackInfo trackInfo;
	public Player player;
	public MenuState menuState;
	public HudState hudState;
	public RewardState rewardState;
	public SpriteSet spriteSet;
	public ActionQueue actionQueue;
	public EffectSet effects;
	public LifeState lifeState;
	public ChargeController bonusState;
	// GunTurret's record of the notes passed (GameUtil.recordStats)
	public SlotState statsTracker = new SlotState();
	/**
	 * Kept on the same base as the clock (syncProgress and start copy clock.time into it) and
	 * compared against trackInfo.length, the last event time found by loadLevel.
	 */
	public int elapsedTicks;
	/**
	 * Event 4 only adds a penalty once this is false.
	 */
	public boolean firstRun;

	public LevelScreen2(int id, int resourceId) {
		super(id, resourceId);
		phase = 1;
		firstRun = true;
		selectedIndex = -1;
		savedValues = null;
		spriteSet = new SpriteSet();
		hudState = new HudState();
		trackInfo = new TrackInfo();
		menuState = new MenuState();
		rewardState = new RewardState();
		actionQueue = new ActionQueue();
		effects = new EffectSet();
		lifeState = new LifeState();
		bonusState = new ChargeController();
		flags |= FULL_SCREEN;
	}

	/**
	 * Phase 1 lets the player run its countdown and starts play when it ends; in every phase the
	 * elapsed time, the bonus drain and the end-of-track check follow.
	 */
	public void update(int keys, int delta) {
		if (phase == 1) {
			player.update(keys, delta);
			if (Engine.isCountdownOver(player))
				beginPlay();
		}
		elapsedTicks += delta;
		// Module 28 guards all HUD and bonus work, matching load, which only creates those
		// elements while it is off.
		if (!Engine.getModules()[28].isOn()) {
			RewardState reward = rewardState;
			int ticks = elapsedTicks;
			TrackInfo track = trackInfo;
			// While the bonus is active, charge drains at a rate tied to the current beat length,
			// so a faster tempo empties it sooner.
			if (reward.active) {
				reward.activeTime += delta;
				// fixed-point beat length; the fractional part is carried over to the next update
				int beat = (int) (((long) ((Engine.timeSignature(0, ticks, track) << 16) * 4) << 16)
						/ (Engine.tempoScale(ticks, track) * Engine.timeSignature(1, ticks, track))) * 1000
						+ reward.beatRemainder;
				// Only the integer part is used; the low 16 bits go back into beatRemainder so
				// rounding does not add up across updates.
				int beatWhole = beat >> 16;
				reward.beatRemainder = beat - (beatWhole << 16);
				// (delta << 10) * 1400 / beatWhole is in 1/1024 units: delta 50 and beatWhole 500
				// give 51200 * 1400 / 500 = 143360, which is 140.0; convertFixed with 10 and 16 is
				// applied to it, and the carried drain remainder is added.
				int drain = Engine.convertFixed((delta << 10) * 1400 / beatWhole, 10, 16) + reward.drainRemainder;
				int drainWhole = drain >> 16;
				reward.drainRemainder = drain - (drainWhole << 16);
				Engine.applyCharge(drainWhole, reward);
				// An empty charge ends the bonus and reports its duration as event 28, which keeps
				// the best value in the record and deactivates the renderer.
				if (reward.charge == 0) {
					reward.active = false;
					reward.events.screen.handleEvent(null, 28, reward.activeTime);
				}
			}
			// The meter animates both while charge is at least 5000 and waiting to be used, and
			// while the bonus is running.
			boolean ready = reward.charge >= 5000 && !reward.active;
			if (ready || reward.active)
				reward.meter.update(ticks, delta);
		}
		// Passing the chart's last event time ends the level as cleared; a running bonus is closed
		// first, so event 28 stores its time before saveResult writes the record.
		if (elapsedTicks > trackInfo.length) {
			if (!Engine.getModules()[28].isOn() && rewardState.active) {
				RewardState reward = rewardState;
				reward.active = false;
				reward.events.screen.handleEvent(null, 28, reward.activeTime);
			}
			saveResult(true);
		}
		super.update(keys, delta);
	}

	/**
	 * Switches to phase 2 and restarts music and elapsed time together so the chart lines up with
	 * playback.
	 */
	public void beginPlay() {
		player.start();
		phase = 2;
		syncProgress();
	}

	/**
	 * Passes the current MIDI player only when music is enabled and a track was chosen, otherwise
	 * null, then rebases elapsedTicks on the clock.
	 */
	public void syncProgress() {
		MusicManager music = Engine.context.owner.state.music;
		MusicTrack track = musicTrack;
		if (music.enabled && track != null)
			Engine.playMidi(music.current.player);
		else
			Engine.playMidi(null);
		elapsedTicks = Engine.context.owner.state.clock.time;
	}

	/**
	 * Copies the renderer's score, rank, combo and accuracy into the selected level's record and
	 * then changes screen.
	 */
	public void saveResult(boolean cleared) {
		Engine.removeUpdatable(session);
		int score = renderer.score;
		int combo = renderer.combo;
		// Example: 45000 elapsed of a 60000 length gives 4500000 / 60000 = 75.
		int percent = (elapsedTicks * 100) / trackInfo.length;
		ResultRecord record = Engine.getLevelList(Engine.currentGame()).get(selectedIndex);
		record.cleared = cleared;
		record.score = score;
		record.rank = renderer.rank;
		record.combo = combo;
		record.accuracy = renderer.accuracy(trackInfo.notes.items.size());
		if (!Engine.getModules()[28].isOn())
			record.bonus = menuState.wasLow && menuState.isHigh;
		record.progress = percent;
		LevelList levels = Engine.getLevelList(Engine.currentGame());
		int lastIndex = levels.size() - 1;
		// With several levels, any level but the last goes to screen -63; e.g. with 3 levels,
		// index 1 goes to -63 and index 2 to the list's nextScreen.
		if (levels.size() > 1 && selectedIndex != lastIndex) {
			changeScreen(-63);
			return;
		} else {
			changeScreen(Engine.getLevelList(Engine.currentGame()).nextScreen());
			return;
		}
	}

	/**
	 * Tears down in roughly the reverse of load and start: panels are detached, updatables removed
	 * and references dropped so the next level starts from nothing.
	 */
	public void release() {
		Engine.clearQueue(actionQueue);
		savedValues = null;
		if (!Engine.getModules()[28].isOn()) {
			HudState hud = hudState;
			if (hud.badge != null) {
				ImageNode badge = hud.badge;
				badge.image = null;
				Engine.setFrame(badge.frame, badge);
			}
			if (hud.panel != null)
				Engine.attachPanel(null, hud.panel);
			if (hud.resources != null) {
				Engine.unloadSettings(hud.resources);
				hud.resources = null;
			}
			RewardState reward = rewardState;
			// reward.panel being set is taken as the sign that the bonus HUD was loaded.
			if (reward.panel != null) {
				Engine.attachPanel(null, reward.panel);
				Engine.removeUpdatable(reward.meter);
				reward.label = null;
				reward.events = null;
				reward.meter = null;
				for (int index = 0; index < 5; index++)
					reward.frames[index] = null;
				reward.frames = null;
			}
			MenuState menu = menuState;
			Engine.removeUpdatable(menu);
			menu.faceIcon = null;
			menu.pointer = null;
			menu.gauge = null;
			if (menu.panel != null)
				Engine.attachPanel(null, menu.panel);
			menu.events = null;
			EffectSet effectSet = effects;
			Engine.removeUpdatable(effectSet);
			if (effectSet.overlay != null) {
				Engine.attachPanel(null, effectSet.overlay);
				effectSet.overlay = null;
				Engine.attachPanel(null, effectSet.background);
				effectSet.background = null;
				// Each animation is rewound to frame 0 and re-enabled before removal.
				for (int index = 0; index < 4; index++) {
					Animation animation = effectSet.animations[index];
					animation.frame = 0;
					animation.enabled = true;
					Engine.removeUpdatable(animation);
					effectSet.animations[index] = null;
				}
				for (int index = 0; index < 10; index++)
					effectSet.numberNodes[index] = null;
			}
			LifeState life = lifeState;
			if (life.panel != null) {
				Engine.attachPanel(null, life.panel);
				life.panel = null;
				life.text = null;
			}
			ChargeController charge = bonusState;
			Engine.removeUpdatable(charge);
			if (charge.runner != null) {
				Engine.attachPanel(null, charge.runner);
				charge.runner = null;
			}
			if (charge.animation != null) {
				Engine.removeUpdatable(charge.animation);
				charge.animation = null;
			}
			for (int index = 0; index < 5; index++)
				charge.icons[index] = null;
			charge.runnerTween = null;
			charge.iconTween = null;
			// start sets this back to 1 when the next level begins.
			charge.count = 0;
		}
		if (renderer != null)
			renderer = null;
		if (player != null) {
			Engine.releasePlayer(player);
			player = null;
		}
		// The parsed chart is emptied here; loadLevel also clears it before parsing.
		Engine.clearTrack(trackInfo);
		super.release();
		Engine.stopSounds();
		if (session != null)
			Engine.removeUpdatable(session);
		// start disables the menu button for the length of the level.
		Engine.context.owner.state.menuButton.enabled = true;
		musicTrack = null;
	}

	// The HUD packs (75-81) leave the packs' cache: the next song starts from fresh HUD elements.
	public void dispose() {
		for (int n = 75; n <= 81; n++)
			Engine.packs.remove(new Integer(Engine.packId(n)));
		super.dispose();
	}

	/**
	 * With module 28 off, the screen also stays busy while the HUD resources requested in
	 * loadLevel are still loading.
	 */
	public final boolean isBusy() {
		return !Engine.getModules()[28].isOn() ? super.isBusy()
				|| hudState.resources != null && Engine.isLoading(hudState.resources) : super
				.isBusy();
	}

	public void load() {
		super.load();
		// These settings are held only while the HUD elements are created and are unloaded at the
		// end of load.
		ViewSettings settings = Engine.loadSettings(2424906);
		if (!Engine.getModules()[28].isOn()) {
			hudState.badge = Engine.createImageNode(Engine.getPack(2457675), 1);
			hudState.panel = Engine.createElement(Engine.getPack(2457675), 0);
			hudState.badgeImage = Engine.getImage(Engine.getPack(hudState.packId), 0);
			menuState.faceIcon = Engine.createElement(Engine.getPack(2523213), 1);
			menuState.pointer = Engine.createElement(Engine.getPack(2523213), 2);
			menuState.gauge = Engine.createElement(Engine.getPack(2523213), 3);
			menuState.panel = Engine.createElement(Engine.getPack(2523213), 0);
			rewardState.panel = Engine.createElement(Engine.getPack(2621520), 0);
			rewardState.label = Engine.createLabel(Engine.getPack(2621520), 1);
			rewardState.meter = Engine.createAnimation(Engine.getPack(2621520), 2);
			// Five frame tables come from items 3 to 7 of the bonus pack; release nulls the same
			// five.
			rewardState.frames = new short[5][];
			for (int index = 0; index < rewardState.frames.length; index++)
				rewardState.frames[index] = null;

			for (int index = 0; index < 5; index++)
				rewardState.frames[index] = Engine.loadShorts(Engine.getPack(2621520), index + 3);

			effects.background = Engine.createElement(Engine.getPack(2588751), 0);
			effects.overlay = Engine.createElement(Engine.getPack(2588751), 1);
			for (int index = 0; index < 4; index++)
				effects.animations[index] = Engine.createAnimation(Engine.getPack(2588751), index + 16);

			for (int index = 0; index < 10; index++)
				effects.numberNodes[index] = Engine.createImageNode(Engine.getPack(2588751), index + 6);

			for (int index = 0; index < 3; index++)
				effects.highlightImages[index] = Engine.getImage(Engine.getPack(2588751), index + 20);

			for (int index = 0; index < 3; index++)
				effects.flashImages[index] = Engine.getImage(Engine.getPack(2588751), index + 3);

			// The highlight is the background's first child; events 22 and 23 show and hide it.
			effects.highlight = (ImageNode) Engine.getChild(0, effects.background);
			effects.caption = Engine.createText(Engine.getPack(2588751), 2);
			for (int index = 0; index < 5; index++)
				bonusState.icons[index] = Engine.createImageNode(Engine.getPack(2654289), index);

			bonusState.runner = Engine.createElement(Engine.getPack(2654289), 5);
			bonusState.animation = Engine.createAnimation(Engine.getPack(2654289), 6);
			bonusState.runnerTween = Engine.createTween(Engine.getPack(2654289), 7);
			bonusState.iconTween = Engine.createTween(Engine.getPack(2654289), 8);
			lifeState.panel = Engine.createElement(Engine.getPack(2555982), 0);
			lifeState.text = Engine.createText(Engine.getPack(2555982), 1);
		}
		// player is not created here, so it must be set before load runs.
		player.load();
		Engine.unloadSettings(settings);
	}

	public final void createSession() {
		session = new Session();
	}

	public void onLoad() {
	}

	/**
	 * Subclasses supply these panels; start attaches each HUD element to one, and activate shows
	 * the stage, runner and input in phase 1.
	 */
	public abstract Panel createBackground();

	public abstract Panel createTopSprite();
	
	public abstract Panel createSideSprite();

	public abstract Panel createBarSprite();

	public abstract Panel createRunnerSprite();

	public abstract Panel createStage();

	public abstract Panel createRightSprite();

	public abstract Panel createLeftSprite();

	public abstract Scroller createInput();

	public abstract Panel createOverlay();

	/**
	 * The session is registered in any phase but 0; phase 1 also hides the status bar and prepares
	 * the player.
	 */
	public final void activate() {
		if (phase != 0) {
			Engine.addUpdatable(session);
			onLoad();
		}
		if (phase == 1) {
			Engine.setVisible(false, Engine.context.owner.state.statusBar);
			player.prepare();
			Engine.setVisible(true, createStage());
			Engine.setVisible(true, createRunnerSprite());
			Engine.setVisible(true, createInput());
		}
		super.activate();
	}

	public void pause() {
		Engine.stopSounds();
		if (phase == 2)
			player.pause();
	}

	/**
	 * Exit is allowed once the player's position is no longer before its length, or while it is
	 * playing.
	 */
	public final boolean canExit() {
		return !Engine.isBefore(player.position, player.length) || Engine.isPlaying(player);
	}

	public final boolean dispatchKey(int key) {
		return super.dispatchKey(key);
	}

	/**
	 * Only state 1 changes anything here, switching the soft keys to mode 3.
	 */
	public final void setPlaybackState(int state) {
		if (state == 1)
			Engine.setMode(3, Engine.context.owner.state.softKeys);
	}

	public final void stopAll() {
		if (session != null)
			Engine.removeUpdatable(session);
		Engine.stopSounds();
	}

	/**
	 * Events handled here return true without reaching super; unlisted events and event 29 go on
	 * to super. Events 1, 3, 5, 25 and 26 are consumed with no action.
	 */
	public boolean handleEvent(Component source, int event, int value) {
		boolean handled = false;
		switch (event) {
		// value is energy; start sends renderer.energy. 2000 to 9000 maps to 0 to 100 percent,
		// e.g. 5500 gives 3500 * 100 / 7000 = 50; 2000 or below gives 0 and 9000 or above gives
		// 100.
		case 13:
			handled = true;
			if (!Engine.getModules()[28].isOn()) {
				int percent = 0;
				if (value > 2000 && value < 9000)
					percent = ((value - 2000) * 100) / 7000;
				else
				if (value >= 9000)
					percent = 100;
				boolean low = false;
				// Three face states: 66% or more is high, below 33% is low and sets the sticky
				// wasLow that saveResult reads.
				if (percent >= 66) {
					Engine.setIcon(menuState.faceIcon, Engine.getImage(Engine.getPack(2523213), 6), menuState);
					menuState.isHigh = true;
					menuState.events.screen.handleEvent(null, 15, 0);
				} else if (percent < 33) {
					low = true;
					Engine.setIcon(menuState.faceIcon, Engine.getImage(Engine.getPack(2523213), 7), menuState);
					menuState.isHigh = false;
					menuState.events.screen.handleEvent(null, 14, 0);
					menuState.wasLow = true;
				} else {
					Engine.setIcon(menuState.faceIcon, Engine.getImage(Engine.getPack(2523213), 8), menuState);
					menuState.isHigh = false;
					menuState.events.screen.handleEvent(null, 15, 0);
				}
				// menuState updates only in the low state; otherwise it is hidden and stops
				// updating.
				if (low) {
					Engine.addUpdatable(menuState);
				} else {
					Engine.setVisible(false, menuState);
					Engine.removeUpdatable(menuState);
				}
				// The gauge's y runs from 109 at 0% up to 0 at 100%; at 50%, (50 * 109) / 100 = 54
				// gives y 55, and the pointer then moves by the gap between gauge top plus 19 and
				// its own y.
				Engine.placeAt(menuState.gauge.x, (short) (109 - (percent * 109) / 100), menuState.gauge);
				Panel pointer = menuState.pointer;
				int gaugeTop = 19 + Engine.getY(menuState.gauge);
				int pointerTop = Engine.getY(menuState.pointer);
				int offset = gaugeTop - pointerTop;
				Engine.moveTo(pointer.x, (short) offset, pointer);
			}
			// Zero energy ends the level uncleared whether or not module 28 is on.
			if (value == 0)
				saveResult(false);
			break;

		// count is the number of icons shown, 1 after start; lastIcon is the last one shown before
		// this event, and that icon, not the new one, is re-anchored and tweened.
		case 24:
			handled = true;
			if (!Engine.getModules()[28].isOn()) {
				ChargeController charge = bonusState;
				Component lastIcon = charge.icons[charge.count - 1];
				if (charge.count < 5) {
					Engine.setVisible(true, charge.icons[charge.count]);
					int count = charge.count;
					// The runner's x follows count: 1 gives 36 + 30 - 1 = 65, plus 2 is 67, plus 6
					// is 73; 4 gives 155 + 8 + 6 = 169.
					int base = (0x24 + count * 30) - 1;
					int shifted = base + count * 2;
					short left = (short) (shifted + 6);
					Engine.moveTo(left, charge.runner.y, charge.runner);
					Tween runnerTween = charge.runnerTween;
					runnerTween.target = charge.runner;
					runnerTween.elapsed = 0;
				}
				charge.count++;
				Engine.resetAnchor(lastIcon, lastIcon.parent);
				Engine.invalidate(lastIcon);
				Tween iconTween = charge.iconTween;
				iconTween.target = lastIcon;
				iconTween.elapsed = 0;
				charge.animation.enabled = false;
			}
			break;

		// Raised by handleAction when the bonus starts; event 28 turns the renderer off again when
		// it ends.
		case 27:
			handled = true;
			Engine.setActive(true, renderer);
			break;

		// Adds 2500 charge capped at 10000 (9000 becomes 10000); a charge that is ready and not in
		// use raises 26, anything else raises 25.
		case 29: {
			RewardState reward = rewardState;
			int charge = reward.charge + 2500;
			if (charge > 10000)
				charge = 10000;
			Engine.setCharge(charge, false, reward);
			if (reward.charge >= 5000 && !reward.active) {
				reward.events.screen.handleEvent(null, 26, 0);
				if (!Engine.getModules()[28].isOn()) {
					if (Engine.isAnimating(reward.meter))
						Engine.refreshCharge(reward);
				}
				break;
			}
			reward.events.screen.handleEvent(null, 25, 0);
			break;
		}

		// value is the bonus's active time; only a longer one replaces the record's best.
		case 28:
			handled = true;
			ResultRecord record = Engine.getLevelList(Engine.currentGame()).get(selectedIndex);
			if (value > record.best)
				record.best = value;
			Engine.setActive(false, renderer);
			break;

		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
			handled = true;
			if (!Engine.getModules()[28].isOn()) {
				EffectSet effectSet = effects;
				if (event == 17)
					Engine.setEffectValue(value, effectSet);
				else
				if (event == 19) {
					Engine.setEffectValue(value, effectSet);
					Engine.setEffectStage(10, effectSet);
					// finished makes the image swap to flashImages[1] on the overlay's two
					// children happen once; event 21 sets it, and event 20 is ignored while it is
					// set.
					if (!effectSet.finished) {
						effectSet.finished = true;
						ImageNode first = (ImageNode) Engine.getChild(0, effectSet.overlay);
						ImageNode second = (ImageNode) Engine.getChild(1, effectSet.overlay);
						first.image = effectSet.flashImages[1];
						Engine.setFrame(first.frame, first);
						second.image = effectSet.flashImages[1];
						Engine.setFrame(second.frame, second);
					}
				} else
				if (event == 20) {
					if (!effectSet.finished)
						Engine.setEffectStage(value + 1, effectSet);
				} else
				if (event == 18)
					Engine.setEffectMode(value, effectSet);
				else
				if (event == 22) {
					effectSet.highlighted = true;
					ImageNode highlight = effectSet.highlight;
					highlight.image = effectSet.highlightImages[0];
					Engine.setFrame(highlight.frame, highlight);
					Engine.setVisible(true, effectSet.highlight);
					Engine.playAnimation(effectSet.animations[0], 0);
					effectSet.counter = 0;
					// The counter restarts and a countdown of value begins.
					Engine.startCountdown(value, effectSet);
				} else
				if (event == 23) {
					effectSet.highlighted = false;
					Engine.setEffectLevel(0, effectSet);
					Engine.setVisible(false, effectSet.highlight);
					// A value above 1 restarts the countdown; otherwise the overlay is hidden.
					if (value > 1) {
						effectSet.counter = 0;
						Engine.startCountdown(value, effectSet);
					} else {
						Engine.setVisible(false, effectSet.overlay);
					}
				} else
				if (event == 21) {
					effectSet.finished = true;
					Engine.setEffectMode(1, effectSet);
					Engine.setVisible(false, effectSet.overlay);
					Engine.setEffectLevel(0, effectSet);
					Engine.setVisible(false, effectSet.highlight);
					Engine.setEffectStage(0, effectSet);
				}
			}
			break;

		case 16:
			handled = true;
			if (!Engine.getModules()[28].isOn())
				Engine.showValue(value, lifeState);
			break;

		case 25:
			handled = true;
			break;

		case 3:
		case 26:
			handled = true;
			break;

		case 5:
			handled = true;
			break;

		case 4:
			if (!firstRun)
				Engine.addPenalty(6, renderer);
			handled = true;
			break;

		case 1:
			handled = true;
			break;
		}
		return handled || super.handleEvent(source, event, value);
	}

	/**
	 * During play, keys 0, # and * start a ready bonus: event 27 turns the renderer on, the meter
	 * restarts from frame 0, and the drain remainders are cleared so update drains from a clean
	 * start.
	 */
	public boolean handleAction(int key) {
		if (phase == 2)
			if (key == Engine.KEY_NUM0 || key == Engine.KEY_POUND || key == Engine.KEY_STAR) {
				RewardState reward = rewardState;
				if (reward.charge >= 5000 && !reward.active) {
					reward.events.screen.handleEvent(null, 27, 0);
					if (!Engine.getModules()[28].isOn()) {
						reward.meter.frame = 0;
						reward.meter.enabled = false;
						reward.meter.update(0, 0);
						reward.meter.enabled = true;
					}
					reward.active = true;
					reward.activeTime = 0;
					reward.beatRemainder = 0;
					reward.drainRemainder = 0;
				}
			}
		return super.handleAction(key);
	}

	/**
	 * Phase 0 moves to 1 only while the intro is not visible.
	 */
	public final void onShow(int state) {
		if (!Engine.isVisible(Engine.context.owner.state.intro) && phase == 0)
			phase = 1;
		super.onShow(state);
	}

	public void loadLevel() {
		super.loadLevel();
		LevelList levels = Engine.getLevelList(Engine.currentGame());
		int songIndex = levels.songIndex;
		int mode = levels.mode;
		int difficulty = levels.difficulty;
		levels = Engine.getLevelList(Engine.currentGame());
		// The first level with rank -1 is chosen when there are several; if none has rank -1,
		// level 0 stays selected.
		selectedIndex = 0;
		int levelCount = levels.size();
		// start at the first level that has not been played yet
		if (levelCount > 1)
			for (int index = 0; index < levelCount; index++)
				if (levels.get(index).rank == -1) {
					selectedIndex = index;
					break;
				}
		LevelData song = Engine.getCatalog().songs[songIndex];
		// Mode to channel: 0 gives 2, 1 gives 1, 2 gives 0, 3 gives 3, anything else -1.
		trackInfo.channel = mode != 0 ?  mode == 1 ? 1 : (mode == 2 ? 0 : (mode == 3 ? 3 : -1)) : 2;
		trackInfo.difficulty = difficulty;
		byte[] midi = song.midiData;
		// Start time of an open hold in each of the three lanes, -1 when none is open.
		int[] holdStart = new int[3];
		holdStart[0] = -1;
		holdStart[1] = -1;
		holdStart[2] = -1;
		int maxTime = 0;
		// Standard MIDI file header: format, track count and division follow the 4-byte id and
		// 4-byte length, and the first track chunk starts at byte 14.
		int format = Engine.readInt(midi, 8, 2);
		int trackCount = Engine.readInt(midi, 10, 2);
		int division = Engine.readInt(midi, 12, 2);
		int offset = 14;
		Engine.clearTrack(trackInfo);
		trackInfo.resolution = division;
		for (; trackCount > 0; trackCount--) {
			int slotNote = -1;
			int slotStart = -1;
			int tapStart = -1;
			int runningStatus = 0;
			int absoluteTicks = 0;
			int lastTicks = 0;
			int time = 0;
			// Zero until a tempo event is read, so time stays 0 before the first one.
			int tempoRate = 0;
			// skip the chunk id, then read the chunk length
			int lengthPos = offset + 4;
			// Example: a chunk at 14 has its length at 18; a length of 100 gives chunkEnd 122,
			// with events from 22.
			int chunkEnd = Engine.readInt(midi, lengthPos, 4) + lengthPos + 4;
			offset = lengthPos + 4;
			while (offset < chunkEnd) {
				Point empty = new Point();
				empty.size = 0;
				empty.value = 0;
				// Each event starts with a variable-length delta in ticks.
				Point read = Engine.readVarLength(midi, offset, empty);
				int position = offset + read.size;
				absoluteTicks += read.value;
				int elapsed = absoluteTicks - lastTicks;
				lastTicks = absoluteTicks;
				int remaining = elapsed;
				// convert the tick delta to time in steps of at most 500 ticks
				while (remaining > 0) {
					int step;
					if (remaining >= 500) {
						step = 500;
						remaining -= 500;
					} else {
						step = remaining;
						remaining = 0;
					}
					time += tempoRate * step / 1000 >> 5;
				}
				if (time > maxTime)
					maxTime = time;
				int status = Engine.readInt(midi, position, 1);
				// A byte without the high bit is data under running status, so the previous status
				// byte is reused.
				if ((status & 0x80) != 0) {
					position++;
					runningStatus = status;
				} else {
					status = runningStatus;
				}
				// Meta events: 81 (0x51) sets tempo in microseconds per quarter note, 88 (0x58) is
				// a time signature whose denominator is a power-of-two exponent, e.g. 2 gives 4.
				if (status == 255) {
					int metaType = Engine.readInt(midi, position, 1);
					int metaPos = position + 1;
					Point metaLength = Engine.readVarLength(midi, metaPos, read);
					// set tempo
					if (metaType == 81) {
						int dataPos = metaPos + metaLength.size;
						int tempo = Engine.readInt(midi, dataPos, metaLength.value);
						offset = dataPos + metaLength.value;
						tempoRate = (tempo << 5) / division;
						Section tempoChange = new Section(tempo, time, absoluteTicks);
						trackInfo.tempoChanges.items.addElement(tempoChange);
						continue;
					}
					// time signature
					if (metaType == 88) {
						int dataPos = metaPos + metaLength.size;
						int numerator = Engine.readInt(midi, dataPos, 1);
						int denominatorPos = dataPos + 1;
						int denominator = 1 << Engine.readInt(midi, denominatorPos, 1);
						// Skips the signature's last two data bytes.
						offset = denominatorPos + 1 + 2;
						PointEntry signature = new PointEntry(time, numerator, denominator);
						trackInfo.timeSignatures.items.addElement(signature);
						continue;
					}
					metaLength.size += metaLength.value;
					offset = metaPos + metaLength.size;
					continue;
				}
				// Status 240 to 254 are system events, skipped by their variable-length size.
				if (status >= 240) {
					Point sysexLength = Engine.readVarLength(midi, position, read);
					int dataPos = sysexLength.size + position;
					offset = sysexLength.value + dataPos;
					continue;
				}
				// For multi-track files, time is recomputed from absolute ticks through the tempo
				// changes collected so far.
				if (format != 0)
					time = Engine.ticksToTime(absoluteTicks, trackInfo);
				if (time > maxTime)
					maxTime = time;
				int eventChannel = status & 0xf;
				offset = position + 1;
				int note = Engine.readInt(midi, position, 1);
				// program change and channel pressure carry a single data byte
				if (status >= 192 && status < 224)
					continue;
				// The second data byte is the velocity, kept in read.value.
				read.value = Engine.readInt(midi, offset++, 1);
				// Only the chosen channel is charted, and only notes of the chosen difficulty or
				// with difficulty -1.
				if (eventChannel == trackInfo.channel
						&& (Engine.noteDifficulty(note) == trackInfo.difficulty || Engine.noteDifficulty(note) == -1)) {
					int lane;
					switch (note) {
					case 60:
					case 72:
					case 84:
						lane = 0;
						break;

					case 61:
					case 73:
					case 85:
						lane = 1;
						break;

					case 62:
					case 74:
					case 86:
						lane = 2;
						break;

					default:
						lane = -1;
						break;
					}
					// A note-on while a tap, slot or lane hold is already open closes it instead
					// of opening a new one.
					if (144 == (status & 0xf0)) {
						if (note != 116 && trackInfo.channel == 3 && slotNote != -1
								|| note != 116 && trackInfo.channel != 3 && holdStart[lane] != -1
								|| note == 116 && tapStart != -1) {
							if (note == 116) {
								Tap tap = new Tap(tapStart, time);
								trackInfo.taps.items.addElement(tap);
								tapStart = -1;
								continue;
							}
							if (trackInfo.channel == 3) {
								Slot slot = new Slot(slotNote, slotStart, time);
								trackInfo.notes.items.addElement(slot);
								slotNote = -1;
								slotStart = -1;
								continue;
							}
							// A fresh note-on with velocity above 0 on an open lane closes the old
							// hold as one unit long and opens a new one at this time.
							if (read.value > 0) {
								Drag splitDrag = new Drag(lane, holdStart[lane], holdStart[lane] + 1);
								trackInfo.notes.items.addElement(splitDrag);
								holdStart[lane] = time;
								continue;
							}
							Drag closedDrag = new Drag(lane, holdStart[lane], time);
							trackInfo.notes.items.addElement(closedDrag);
							holdStart[lane] = -1;
							continue;
						}
						if (note == 116) {
							tapStart = time;
							continue;
						}
						if (trackInfo.channel == 3) {
							// On channel 3 note 96 is kept as is and lane notes become 124, 125 or
							// 126.
							if (note == 96)
								slotNote = note;
							else
							if (note == 60 || note == 72 || note == 84)
								slotNote = 124;
							else
							if (note == 61 || note == 73 || note == 85)
								slotNote = 125;
							else
							if (note == 62 || note == 74 || note == 86)
								slotNote = 126;
							else
								slotNote = -1;
							slotStart = time;
							continue;
						}
						holdStart[lane] = time;
						continue;
					}
					// Only a note-off (0x80) or a note-on with velocity 0 closes a note.
					if (128 != (status & 0xf0) && (144 != (status & 0xf0) || read.value != 0))
						continue;
					if (note == 116) {
						Tap tap = new Tap(tapStart, time);
						trackInfo.taps.items.addElement(tap);
						tapStart = -1;
						continue;
					}
					if (trackInfo.channel == 3) {
						Slot slot = new Slot(slotNote, slotStart, time);
						trackInfo.notes.items.addElement(slot);
						slotNote = -1;
						slotStart = -1;
						continue;
					}
					Drag drag = new Drag(lane, holdStart[lane], time);
					trackInfo.notes.items.addElement(drag);
					holdStart[lane] = -1;
				}
			}

			// close holds that are still open at the end of the chunk
			for (int lane = 0; lane < 3; lane++) {
				if (holdStart[lane] != -1) {
					Drag drag = new Drag(lane, holdStart[lane], holdStart[lane] + 1);
					trackInfo.notes.items.addElement(drag);
					holdStart[lane] = -1;
				}
			}

		}

		// The chart's length is the latest event time seen in any track.
		trackInfo.length = maxTime;
		// Notes were appended in file order per track, so the merged chart is sorted here.
		Engine.sortTrack(trackInfo);
		MusicTrack selectedTrack = null;
		switch (mode) {
		case 0:
			selectedTrack = song.leadTrack;
			break;

		case 1:
			selectedTrack = song.rhythmTrack;
			break;

		case 2:
			selectedTrack = song.bassTrack;
			break;

		case 3:
			selectedTrack = song.drumTrack;
			break;
		}
		musicTrack = selectedTrack;
		if (!Engine.getModules()[28].isOn()) {
			hudState.packId = 2687058;
			hudState.resources = Engine.loadSettings(hudState.packId);
		}
		SpriteSet events = spriteSet;
		TrackInfo info = trackInfo;
		int maxScore = 0;
		// Each note scores 25; a note longer than a quarter beat plus 5 adds 3 per whole quarter,
		// e.g. beat 500, quarter 125, length 400 adds 3 * 3 = 9 for 34.
		if (info.channel != 3) {
			for (int lane = 0; lane < 3; lane++) {
				int laneScore = 0;
				int noteCount = Engine.countNotes(lane, info);
				for (int index = 0; index < noteCount; index++) {
					Drag drag = Engine.getNote(lane, index, info);
					Engine.prepareNote(drag, info);
					laneScore += 25;
					int beatLength = Engine.beatLength(drag.time, info);
					int quarter = beatLength / 4;
					if (drag.length() > quarter + 5)
						laneScore += (drag.length() / quarter) * 3;
				}

				maxScore += laneScore;
			}

		} else {
			int total = 0;
			ListHolder notes = info.notes;
			int size = notes.items.size();
			for (int index = 0; index < size; index++) {
				Slot slot = (Slot) notes.items.elementAt(index);
				if (slot.kind != 96) {
					Engine.prepareSlot(slot, info);
					total += 25;
					int quarter = Engine.beatLength(slot.time, info) / 4;
					if (slot.length() > quarter + 5)
						total += (slot.length() / quarter) * 3;
				} else {
					// Slots of kind 96 always score a flat 25.
					total += 25;
				}
			}

			maxScore = total;
		}
		// A mode outside 0 to 3 leaves renderer null.
		Effect effect = null;
		switch (mode) {
		case 0:
			effect = new LeadEffect(events, difficulty, maxScore);
			break;

		case 1:
			effect = new RhythmEffect(events, difficulty, maxScore);
			break;

		case 2:
			effect = new BassEffect(events, difficulty, maxScore);
			break;

		case 3:
			effect = new Histogram(events, difficulty, maxScore);
			break;
		}
		renderer = effect;
		MusicManager music = Engine.context.owner.state.music;
		Engine.selectTrack(musicTrack, music);
		MusicTrack track = musicTrack;
		// With music on, every channel is unmuted and the clip's MIDIControl is fetched under the
		// engine lock.
		if (music.enabled && track != null) {
			for (int channelIndex = 0; channelIndex < music.channelMuted.length; channelIndex++)
				music.channelMuted[channelIndex] = false;

			SoundData clip = track.clip;
			synchronized (Engine.getLock()) {
				music.midiControl = (MIDIControl) ((Controllable) clip.player)
						.getControl("javax.microedition.media.control.MIDIControl");
			}
			music.midiReady = true;
		}
	}

	/**
	 * Order matters: HUD panels are attached and reset first, then events are wired to this
	 * screen, and only then is event 13 sent.
	 */
	public void start() {
		Engine.context.owner.state.canvas.repaintAll = true;
		super.start();
		LevelList levels = Engine.getLevelList(Engine.currentGame());
		Engine.setState(0, root);
		handleEvent(null, 21, 0);
		phase = 1;
		if (!Engine.getModules()[28].isOn()) {
			MenuState menu = menuState;
			Engine.attachPanel(createOverlay(), menu.panel);
			Component menuPanel = menu.panel;
			Engine.resetAnchor(menuPanel, menuPanel.parent);
			Engine.invalidate(menuPanel);
			EffectSet effectSet = effects;
			Panel backgroundSprite = createLeftSprite();
			Panel overlaySprite = createSideSprite();
			Engine.attachPanel(backgroundSprite, effectSet.background);
			Engine.attachPanel(overlaySprite, effectSet.overlay);
			Engine.addUpdatable(effectSet);
			RewardState reward = rewardState;
			Engine.attachPanel(createTopSprite(), reward.panel);
			ChargeController charge = bonusState;
			Engine.attachPanel(createBarSprite(), charge.runner);
			HudState hud = hudState;
			Engine.attachPanel(createBackground(), hud.panel);
			Component hudPanel = hud.panel;
			Engine.applyAnchor(hudPanel, hudPanel.parent);
			Engine.invalidate(hudPanel);
			MenuState menuSetup = menuState;
			menuSetup.events = spriteSet;
			menuSetup.mode = levels.mode;
			ImageNode modeIcon = (ImageNode) Engine.getChild(1, menuSetup.gauge);
			if (menuSetup.mode != 0) {
				Engine.setVisible(true, modeIcon);
				Engine.setFrame(menuSetup.mode, modeIcon);
			} else {
				Engine.setVisible(false, modeIcon);
			}
			Engine.setVisible(false, menuSetup);
			HudState hudSetup = hudState;
			ImageNode badge = hudSetup.badge;
			badge.image = hudSetup.badgeImage;
			Engine.setFrame(badge.frame, badge);
			ChargeController chargeSetup = bonusState;
			// The runner starts at x 0x42 as a 36 by 36 box; event 24 later moves it along.
			Engine.setBounds((short) 0x42, (short) 0, (short) 36, (short) 36, chargeSetup.runner);
			for (int index = 0; index < 5; index++) {
				Engine.setState(0, chargeSetup.icons[index]);
				Engine.setVisible(false, chargeSetup.icons[index]);
			}

			Engine.setVisible(true, chargeSetup.icons[0]);
			// One icon visible with count 1 matches event 24 reading icons[count - 1].
			chargeSetup.count = 1;
			Engine.addUpdatable(chargeSetup.animation);
			Animation animation = chargeSetup.animation;
			animation.frame = 0;
			animation.enabled = true;
			chargeSetup.animation.frame = 0;
			Engine.addUpdatable(chargeSetup);
			LifeState life = lifeState;
			Engine.attachPanel(createRightSprite(), life.panel);
			reward.active = false;
			// The meter is refreshed and, if it is not already animating, restarted from sequence
			// 0, before setCharge with 0.
			Engine.applyCharge(100, reward);
			Engine.refreshCharge(reward);
			if (!Engine.isAnimating(reward.meter)) {
				reward.meter.setSequence(0);
				reward.meter.update(0, 0);
				reward.meter.enabled = true;
			}
			reward.activeTime = 0;
			Engine.setCharge(0, true, reward);
			Engine.showValue(renderer.score, lifeState);
		}
		// Wired even with module 28 on, since update and handleAction raise events through
		// reward.events.screen.
		rewardState.events = spriteSet;
		Engine.loadActions(trackInfo, actionQueue);
		actionQueue.events = spriteSet;
		Engine.attachPlayer(player);
		spriteSet.screen = this;
		// Sends the current energy so the gauge and face are placed before play begins.
		handleEvent(null, 13, renderer.energy);
		elapsedTicks = Engine.context.owner.state.clock.time;
		// On a first play, phase 0 holds play and a modal dialog shows the level number
		// (selectedIndex + 1) in place of token 176.
		if (Engine.isFirstPlay()) {
			phase = 0;
			TextBuffer message = new TextBuffer(Engine.getText(Engine.getPack(-2143682466), 2));
			Engine.replaceToken(message, (short) 176, new TextBuffer(selectedIndex + 1));
			DialogRequest dialog = new DialogRequest();
			dialog.type = 167;
			dialog.modal = true;
			dialog.text = message;
			dialog.closable = true;
			Engine.showDialog(dialog);
		}
		Engine.context.owner.state.menuButton.enabled = false;
		// Module 20 is a UnitState whose index, level, values and three marks are all reset for
		// the new level.
		UnitState units = (UnitState) Engine.getModules()[20];
		units.index = 0;
		units.level = 0;
		for (int index = 0; index < units.values.length; index++)
			units.values[index] = 0;

		for (int index = 0; index < 3; index++)
			units.marked[index] = false;

		// Cell 0 is selected and the holder's cell hidden.
		Engine.selectCell(0, this.cellHolder);
		CellHolder holder = this.cellHolder;
		Engine.setVisible(false, holder.cell);
	}
}
