/**
 * Runs a timed stage over a track of eight markers that enter builds in code. Phase 0 plays the
 * intro timeline. From then on, each update adds the frame delta to distance and advances the
 * clock. Phase 2 turns buffered key events into beats, and phase 4 plays a cue ahead of each
 * marker by the adjustable offset. Key handlers only set flags or change offset, and update
 * consumes them once per frame. Each hit message adds its lag to totalLag. On dispose the average
 * lag and the chosen offset, or the values saved on entry, are written to the session progress and
 * saved.
 */
public final class RaceLevel extends Scene {
    /**
     * Sum of (distance minus note time) over every hit message; dispose divides it by hits when
     * measured is set.
     */
    public int totalLag;
    /**
     * 0 while the intro timeline runs, 1 after it completes; update and the key handlers also act
     * on phases 2, 3 and 4.
     */
    public int phase = 0;
    public Clock timer = new Clock();
    public int hits;
    /**
     * Running total of the frame deltas since the intro ended. It is compared with marker times,
     * and with 2500 or track.length to finish.
     */
    public int distance;
    /**
     * Next marker at which phase 4 takes a beat.
     */
    public int checkpointIndex;
    /**
     * Next marker whose cue sound has still to play in phase 4; the offset lets it run ahead of
     * checkpointIndex.
     */
    public int pendingIndex;
    public ActionQueue tracker;
    public SpriteSet spriteSet;
    public TrackState effects;
    public TrackInfo track;
    public Keypad hud = new Keypad();
    public ViewSettings bgmPrimary;
    public ViewSettings bgmSecondary;
    public Group spriteB;
    public Group carSprite;
    public IntroTimeline intro;
    public Panel lampLabel;
    public Panel finishLabel;
    public Panel startLabel;
    public Panel indicator;
    public Picture backdrop;
    /**
     * Set by handleKeyDown on a lane key in phase 2; the next update flashes the card, releases
     * the button and clears it.
     */
    public boolean pendingHit;
    /**
     * Set by handleKeyPress on a lane key in phase 2; the next update takes a beat and presses the
     * button before the track scrolls.
     */
    public boolean pendingShift;
    public boolean paused;
    public boolean finishing;
    /**
     * When false, dispose writes back savedLag instead of the average lag.
     */
    public boolean measured;
    /**
     * progress.score as found on entry, restored by dispose when nothing was measured.
     */
    public int savedLag;
    /**
     * progress.offset as found on entry, restored by dispose unless the stage was left with fire
     * or the left soft key.
     */
    public int savedOffset;
    /**
     * Cue lead in distance units, kept in -1000..0 by the phase-4 keys; a negative value plays
     * each cue earlier.
     */
    public int offset;

    public RaceLevel(int id, int screen) {
        super(id, screen);
        effects = new TrackState();
        tracker = new ActionQueue();
        intro = new IntroTimeline();
        spriteSet = new SpriteSet();
        track = new TrackInfo();
        flags |= 4;
    }

    public final void update(int now, int frame) {
        super.update(now, frame);

        if (phase == 0) {
            intro.tick(now, frame);
            // Distance does not advance on the call that switches to phase 1, because the else
            // branch is skipped.
            if (GameUtil.isComplete(intro)) {
                phase = 1;
            }
        } else {
            // From phase 1 on, frame is the time step, and the clock follows the accumulated
            // distance.
            distance += frame;
            timer.advance(distance, frame);
        }

        if (phase == 2) {
            // A buffered press takes its beat before the track scrolls; a buffered release flashes
            // the card after it.
            if (pendingShift) {
                pendingShift = false;
                GameUtil.takeBeat(distance, 1, track, tracker, effects);
                GameUtil.press(hud.buttons[1]);
            }

            GameUtil.scrollTrack(distance, frame, track, effects);

            if (pendingHit) {
                pendingHit = false;
                GameUtil.flashCard(effects.cards[1]);
                GameUtil.release(hud.buttons[1]);
            }
        } else if (phase == 4) {
            GameUtil.scrollTrack(distance, frame, track, effects);

            // The cue for marker pendingIndex plays once distance - offset passes its time. With
            // offset -200, the cue for the marker at 1500 plays once distance exceeds 1300, ahead
            // of the beat at 1500. Setting paused stops both counters.
            if (pendingIndex < GameUtil.eventCount(1, track)) {
                int nextDistance = ((BaseSlot) track.markers.items.elementAt(pendingIndex)).time;
                if (distance - offset > nextDistance && !paused) {
                    pendingIndex++;
                    GameUtil.play(3, false, ((MainScreen) GameUtil.stage.root).session.audio);
                }
            }

            if (checkpointIndex < GameUtil.eventCount(1, track)) {
                int checkpoint = ((BaseSlot) track.markers.items.elementAt(checkpointIndex)).time;
                // The beat for each marker comes when distance passes its time, whatever the
                // offset.
                if (distance > checkpoint && !paused) {
                    checkpointIndex++;
                    GameUtil.takeBeat(distance, 1, track, tracker, effects);
                }
            }
        }

        // Phases 1 and 3 end after 2500 of distance; phases 2 and 4 end after the track length,
        // which is 13500 as enter builds it.
        boolean finished = false;
        if (phase == 1 || phase == 3) {
            finished = distance > 2500;
        } else if (phase == 2 || phase == 4) {
            finished = distance > track.length;
        }

        if (finished) {
            GameUtil.finish(this);
        }
    }

    public final void dispose() {
        // Each element that load took from the primary resource is handed to addChild with a null
        // parent.
        if (startLabel != null) {
            GameUtil.addChild((Panel) null, (Component) startLabel);
        }
        if (spriteB != null) {
            GameUtil.addChild((Panel) null, (Component) spriteB);
        }
        if (carSprite != null) {
            GameUtil.addChild((Panel) null, (Component) carSprite);
        }
        if (indicator != null) {
            // Undoes enter: the first child of indicator goes back into layout panel 16, then
            // indicator and panel 16 are each given a null parent.
            Component ref = GameUtil.childAt(0, indicator);
            GameUtil.addChild(GameUtil.panelAt(layout, 16), ref);
            GameUtil.addChild((Panel) null, (Component) indicator);
            GameUtil.addChild((Panel) null, (Component) GameUtil.panelAt(layout, 16));
        }

        // Clock, keypad, track state, track, queue and intro are released before the results are
        // written.
        GameUtil.releaseClock(timer);
        GameUtil.releaseKeypad(hud);
        GameUtil.clearTrackState(effects);
        effects.anchor = null;
        GameUtil.releaseTrack(track);
        GameUtil.clearQueue(tracker);
        GameUtil.releaseTimeline(intro);

        if (lampLabel != null) {
            GameUtil.addChild((Panel) null, (Component) lampLabel);
            lampLabel = null;
        }
        if (finishLabel != null) {
            GameUtil.addChild((Panel) null, (Component) finishLabel);
            finishLabel = null;
        }

        ((MainScreen) GameUtil.stage.root).session.progress.completed = true;

        // With measured set, the result is the mean lag: totalLag 300 over 4 hits gives 75, and
        // with no hits it stays 0. Otherwise the score found on entry is kept.
        int score = measured ? 0 : savedLag;
        if (measured && hits != 0) {
            score = totalLag / hits;
        }
        // Leaving with fire or the left soft key keeps the adjusted offset; the right soft key
        // sets finishing to false, which restores the entry value.
        int speed = finishing ? offset : savedOffset;

        ((MainScreen) GameUtil.stage.root).session.progress.score = score;
        ((MainScreen) GameUtil.stage.root).session.progress.offset = speed;
        ((MainScreen) GameUtil.stage.root).saveProgress();

        // Results are saved before super.dispose and before the session audio is stopped and its
        // sound bank cleared.
        super.dispose();

        SoundPlayer audio = ((MainScreen) GameUtil.stage.root).session.audio;
        GameUtil.stopAudio(audio);
        GameUtil.resetAudio(audio);
        GameUtil.setSoundBank((ViewSettings) null, audio);

        if (bgmSecondary != null) {
            GameUtil.unload(bgmSecondary);
            bgmSecondary = null;
        }
        if (bgmPrimary != null) {
            GameUtil.unload(bgmPrimary);
            bgmPrimary = null;
        }
        if (music != null) {
            GameUtil.stop(music);
        }

        ((MainScreen) GameUtil.stage.root).session.overlay.enabled = true;
    }

    public final boolean isReady() {
        boolean base = super.isReady();
        // Ready only once both resources requested in initialize have loaded.
        return base && bgmSecondary != null && GameUtil.isLoaded(bgmSecondary)
                && bgmPrimary != null && GameUtil.isLoaded(bgmPrimary);
    }

    public final void load() {
        super.load();
        Reader config = layout;
        timer.display = GameUtil.displayAt(config, 5);
        timer.panel = GameUtil.panelAt(config, 4);
        GameUtil.loadKeypad(config, hud);
        intro.prepare();

        // bgmPrimary is assigned in initialize, so load must run after it. Sprites and labels come
        // from the primary resource; the clock display, keypad and backdrop come from layout.
        Reader panel = bgmPrimary.config;
        spriteB = GameUtil.groupAt(panel, 15);
        carSprite = GameUtil.groupAt(panel, 16);
        startLabel = GameUtil.panelAt(panel, 13);
        indicator = GameUtil.panelAt(panel, 14);
        lampLabel = GameUtil.panelAt(panel, 19);
        finishLabel = GameUtil.panelAt(panel, 20);
        GameUtil.setVisible(false, lampLabel);
        GameUtil.setVisible(false, finishLabel);
        backdrop = GameUtil.pictureAt(config, 3);
    }

    public final void resume() {
        GameUtil.start((EventListener) music);
        GameUtil.setVisible(false, ((MainScreen) GameUtil.stage.root).session.statusBar);
        intro.show();
        super.resume();
        GameUtil.setVisible(true, timer.panel);
    }

    public final void pause() {
        // The intro is hidden only after phase 0 has ended.
        if (phase != 0) {
            intro.hide();
        }
        if (lampLabel != null) {
            GameUtil.setVisible(false, lampLabel);
        }
        if (finishLabel != null) {
            GameUtil.setVisible(false, finishLabel);
        }
    }

    public final boolean isDone() {
        // Done once the intro position has reached its end, or while the intro is playing.
        return !GameUtil.isBefore(intro.position, intro.end) || GameUtil.isPlaying(intro);
    }

    public final boolean handleMessage(Component sender, int msg, int data) {
        switch (msg) {
            case 1:
                // data packs the lane in bits 0-1 and the note index in the next 14 bits: data 21
                // gives lane 1, index 5.
                int lane = data & 0x03;
                int index = data >> 2 & 0x3FFF;
                int noteTime = GameUtil.noteAt(lane, index, track).time;
                // Lag is distance at the hit minus the note's time, so early hits subtract from
                // the total.
                totalLag += distance - noteTime;
                hits++;
                GameUtil.pulse(hud.buttons[1]);
                // In phase 4 the hit message itself flashes the card and releases the button, as a
                // buffered release does in phase 2.
                if (phase == 4) {
                    GameUtil.flashCard(effects.cards[1]);
                    GameUtil.release(hud.buttons[1]);
                }
                break;

            case 10:
                GameUtil.applyMessage(data, effects);
                break;
        }
        // Both message kinds are still passed on to the base class.
        return super.handleMessage(sender, msg, data);
    }

    public final boolean handleKeyPress(int key) {
        boolean handled = false;
        if (phase == 2) {
            int action = GameUtil.laneForKey(key);
            // Only keys that map to a lane are buffered; other keys fall through to the base
            // class.
            if (action != -1) {
                pendingShift = true;
                handled = true;
            }
        }
        return handled || super.handleKeyPress(key);
    }

    public final boolean handleKeyDown(int key) {
        boolean handled = false;
        SaveData save = ((MainScreen) GameUtil.stage.root).session.progress;

        if (phase == 2) {
            int action = GameUtil.laneForKey(key);
            if (action != -1) {
                pendingHit = true;
                handled = true;
            } else if (key == GameUtil.KEY_SOFT_RIGHT && save.completed) {
                handled = true;
                distance = track.length;
                GameUtil.finish(this);
                measured = false;
            }
        } else if (phase == 4) {
            // 2 or up lowers the offset by 50, down to -1000: -980 becomes -1030, which is clamped
            // to -1000.
            if (key == GameUtil.KEY_NUM0 + 2 || key == GameUtil.KEY_UP) {
                offset -= 50;
                if (offset < -1000) {
                    offset = -1000;
                }
                GameUtil.postEvent(5, 6, this);
                handled = true;
            } else if (key == GameUtil.KEY_NUM0 + 8 || key == GameUtil.KEY_DOWN) {
                // 8 or down raises the offset by 50, never above 0.
                offset += 50;
                if (offset > 0) {
                    offset = 0;
                }
                handled = true;
                GameUtil.postEvent(5, 6, this);
            } else if (key == GameUtil.KEY_FIRE || key == GameUtil.KEY_SOFT_LEFT || (key == GameUtil.KEY_SOFT_RIGHT && save.completed)) {
                // paused stops further cues and beats in update, and finishing records whether the
                // new offset is kept.
                finishing = key != GameUtil.KEY_SOFT_RIGHT;
                paused = true;
                acceptInput(155);
                handled = true;
            }
        } else if (phase == 1 || phase == 3) {
            // Soft keys are swallowed in phases 1 and 3.
            if (key == GameUtil.KEY_SOFT_RIGHT || key == GameUtil.KEY_SOFT_LEFT) {
                handled = true;
            }
        }
        return handled || super.handleKeyDown(key);
    }

    public final void initialize() {
        super.initialize();
        // The secondary resource becomes the sound bank first; the primary is then loaded and the
        // bank is switched to track 3 of the session audio.
        bgmSecondary = GameUtil.loadResource(98307);
        GameUtil.setSoundBank(bgmSecondary, ((MainScreen) GameUtil.stage.root).session.audio);
        bgmPrimary = GameUtil.loadResource(1179684);
        SoundPlayer audio = ((MainScreen) GameUtil.stage.root).session.audio;
        GameUtil.setSoundBank(GameUtil.trackAt(3, audio.tracks), audio);
    }

    public final void enter() {
        super.enter();

        // Builds the track in code: one section, resolution 480, and eight markers at 1500, 3000 …
        // 12000, giving a length of 12000 + 1500 = 13500.
        track.startIndex = 0;
        track.laneCount = 1;
        Section section = new Section(500000, 0);
        track.sections.items.addElement(section);
        track.resolution = 480;
        int position = 0;

        for (int i = 0; i < 8; i++) {
            position += 1500;
            Marker item = new Marker(1, position, position);
            track.markers.items.addElement(item);
        }

        track.length = position + 1500;

        GameUtil.prepareTrack(track);
        GameUtil.setKeyIcon(2, rightKey);
        GameUtil.setKeyLabel(156, rightKey);
        GameUtil.setKeyLabel(0, leftKey);

        spriteSet.screen = this;
        GameUtil.bindClock(spriteSet, timer);
        GameUtil.resetKeypad(hud);
        GameUtil.initTrackState(track, 4000, effects);
        effects.anchor = spriteSet;
        GameUtil.bindQueue(track, tracker);
        tracker.events = spriteSet;
        GameUtil.resetTimeline(intro);

        // The first child of layout panel 16 moves into indicator, which is then added to panel
        // 16; dispose reverses this.
        Component ref = GameUtil.childAt(0, GameUtil.panelAt(layout, 16));
        GameUtil.addChild(indicator, ref);
        GameUtil.panelAt(layout, 16).floating = true;
        GameUtil.addChild(GameUtil.panelAt(layout, 16), (Component) indicator);

        GameUtil.addChild(container, (Component) startLabel);
        GameUtil.syncWithParent(startLabel, startLabel.parent);
        GameUtil.invalidate(startLabel);
        GameUtil.syncWithParent(backdrop, backdrop.parent);
        GameUtil.invalidate(backdrop);

        GameUtil.addChild(container, (Component) lampLabel);
        GameUtil.addChild(container, (Component) finishLabel);
        GameUtil.addChild(container, spriteB);
        GameUtil.addChild(container, carSprite);

        // Both tints come from the same lookup and index, and the middle shade is null.
        Color tint = GameUtil.colorAt(GameUtil.lookup(3244131), 0);
        Color tint2 = GameUtil.colorAt(GameUtil.lookup(3244131), 0);
        Color[] shades = new Color[3];
        shades[0] = tint;
        shades[1] = null;
        shades[2] = tint2;
        GameUtil.setColors(shades, (short) 3, carSprite);

        GameUtil.postEvent(3, 4, this);

        MainScreen main = (MainScreen) GameUtil.stage.root;
        SaveData save = main.session.progress;

        // All per-run counters restart on each entry.
        phase = 0;
        distance = 0;
        hits = 0;
        totalLag = 0;
        checkpointIndex = 0;
        pendingIndex = 0;
        offset = save.offset;

        GameUtil.clearTrackState(effects);

        // save.offset is zeroed while the clock and queue are reset, then set back to offset, so
        // it ends unchanged.
        save.offset = 0;
        timer.elapsed = 0;
        GameUtil.resetClock(timer);
        GameUtil.setColor(-65536, timer.display);

        ActionQueue queue = tracker;
        // Rewinds the queue cursor and clears every action's progress and done flag.
        queue.actions.cursor = -1;
        while (GameUtil.hasNext(queue.actions)) {
            QueuedAction action = GameUtil.next(queue.actions);
            action.progress = 0;
            action.done = false;
        }

        save.offset = offset;
        GameUtil.stopAudio(main.session.audio);

        measured = false;
        finishing = false;
        pendingShift = false;
        pendingHit = false;

        // Entry values are kept for dispose, progress.score is cleared for this run, and offset
        // starts from the saved value.
        savedLag = ((MainScreen) GameUtil.stage.root).session.progress.score;
        ((MainScreen) GameUtil.stage.root).session.progress.score = 0;
        savedOffset = ((MainScreen) GameUtil.stage.root).session.progress.offset;
        offset = ((MainScreen) GameUtil.stage.root).session.progress.offset;

        GameUtil.setVisible(false, this);
        ((MainScreen) GameUtil.stage.root).session.overlay.enabled = false;
        GameUtil.setKeyLabel(0, leftKey);
        GameUtil.setEnabled(false, leftKey.cell);
        GameUtil.setVisible(false, (Component) leftKey.cell);

        // Until the stage has been completed once, the right soft key is hidden, disabled and
        // unlabelled; handleKeyDown also checks completed.
        if (!((MainScreen) GameUtil.stage.root).session.progress.completed) {
            GameUtil.setEnabled(false, rightKey.cell);
            GameUtil.setVisible(false, (Component) rightKey.cell);
            GameUtil.setKeyLabel(0, rightKey);
        }
    }
}
