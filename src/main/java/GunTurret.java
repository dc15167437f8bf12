/**
 * A three-lane rhythm play screen. tryPress and handleAction only count key presses and releases
 * per lane, and update works through those counts, at most one per lane each frame, resolving
 * lanes against the targets. handleEvent reacts to timed events whose payload packs a lane and a
 * beat position. When hasPriority is set, a press on lanes that are close together is held back
 * for up to 500 ms (waitingLane, waitTimer) so that a partner press can resolve both lanes
 * together. start must run before play, because it allocates savedValues and binds the controller,
 * slots and targets, while syncProgress and pause switch active, which gates the controller step
 * and target advancement in update.
 */
public final class GunTurret extends LevelScreen2 {
    public boolean active;
    /**
     * Per-lane count of presses not yet handled by update; each frame consumes one per lane.
     */
    public int[] presses = new int[3];
    public TargetGroup targets;
    public SlotGroup slots;
    /**
     * Lane whose press is waiting for a partner press, or -1 when none is waiting.
     */
    public short waitingLane;
    /**
     * Per-lane count of releases not yet handled by update.
     */
    public int[] releases = new int[3];
    public boolean paused;
    public PlayerController controller;
    /**
     * Set in start from the profile's config level and copied into targets.linked.
     */
    public boolean hasPriority;
    /**
     * Number of keys currently down on each lane, used when state 20 is inactive, so that only the
     * first press and the last release on a lane are queued.
     */
    public int[] held = new int[3];
    /**
     * Milliseconds left for a waiting press; set to 500 when a press starts waiting and to -1 once
     * a pair is formed.
     */
    public int waitTimer;

    public final void onLoad() {
        GameUtil.setWidgetVisible(true, this.controller.sprite);
    }

    public GunTurret(int id, int resourceId) {
        super(id, resourceId);
        this.waitingLane = -1;
        this.controller = new PlayerController();
        this.slots = new SlotGroup();
        this.targets = new TargetGroup();
        for (int i = 0; i < 3; i++) {
            this.held[i] = 0;
        }
    }

    public final void update(int elapsed, int delta) {
        super.update(elapsed, delta);
        for (int i = 0; i < 3; i++) {
            boolean switched = false;
            // One queued press on a lane is consumed per frame, so two presses on the same lane
            // take two frames.
            if (this.presses[i] > 0) {
                this.presses[i] = this.presses[i] - 1;
                GameUtil.refreshSlot(this.slots.slots[i]);
                // While another lane is waiting, a press on a different lane pairs with it; a
                // second press on the waiting lane itself calls clearPending instead.
                if (this.waitingLane != -1) {
                    if (i != this.waitingLane) {
                        TargetGroup mgr = this.targets;
                        int mgrTime = this.elapsedTicks;
                        short priorityId = this.waitingLane;
                        TrackInfo track = this.trackInfo;
                        ActionQueue beats = this.actionQueue;
                        int priorityStep = GameUtil.stepOf(mgr.lanes[priorityId]);
                        int currentStep = GameUtil.stepOf(mgr.lanes[i]);
                        // The pair counts as joint only when both lanes are at the same step and
                        // both are on beat at the current tick.
                        boolean sharedStep = priorityStep == currentStep && GameUtil.isOnBeat(mgrTime, mgr.lanes[priorityId]) && GameUtil.isOnBeat(mgrTime, mgr.lanes[i]);
                        if (sharedStep && mgr.linked) {
                            GameUtil.setStep(priorityStep, mgr.lanes[priorityId]);
                            GameUtil.setStep(currentStep, mgr.lanes[i]);
                        }
                        // A joint pair resolves both lanes; otherwise both lanes get flag 4096
                        // instead of being resolved.
                        if (sharedStep) {
                            GameUtil.resolveLane(mgrTime, priorityId, track, beats, mgr);
                            GameUtil.resolveLane(mgrTime, i, track, beats, mgr);
                        } else {
                            GameUtil.flagLane(4096, mgr.lanes[priorityId]);
                            GameUtil.flagLane(4096, mgr.lanes[i]);
                        }
                        this.waitTimer = -1;
                        this.waitingLane = -1;
                        switched = true;
                    } else {
                        GameUtil.clearPending(this);
                    }
                }
                if (!switched && i != -1) {
                    if (this.hasPriority) {
                        TargetGroup mgr = this.targets;
                        // Finds the lowest step over the three lanes, then counts the lanes within
                        // one step of it; for example, steps 4, 5 and 9 give gaps of 0, 1 and 5,
                        // so mergeCount is 2 and the press waits.
                        int bestStep = Integer.MAX_VALUE;
                        for (int j = 0; j < 3; j++) {
                            int step = GameUtil.stepOf(mgr.lanes[j]);
                            if (step < bestStep) {
                                bestStep = step;
                            }
                        }
                        int mergeCount = 0;
                        for (int i2 = 0; i2 < 3; i2++) {
                            int gap = bestStep - GameUtil.stepOf(mgr.lanes[i2]);
                            if (gap < 0) {
                                gap = -gap;
                            }
                            if (gap < 2) {
                                mergeCount++;
                            }
                        }
                        // Lanes close enough together wait briefly for a joint press
                        if (bestStep != Integer.MAX_VALUE && mergeCount > 1) {
                            this.waitTimer = 500;
                            this.waitingLane = (short) i;
                            continue;
                        }
                    }
                    GameUtil.resolveLane(this.elapsedTicks, i, this.trackInfo, this.actionQueue, this.targets);
                }
            }
        }
        // remaining is the part of this frame's delta still to be applied to the targets in phase
        // 2.
        int remaining = delta;
        if (this.active) {
            int from = GameUtil.meterLevel(this.controller.meter);
            int to = GameUtil.currentLevel(this.elapsedTicks, this.trackInfo);
            // When the level changes within this frame, the frame is split at the level's start;
            // with elapsedTicks 1000, delta 40 and a level start of 980, boost is 20, the targets
            // advance from 960 over 20 ticks, and remaining becomes 20.
            if (to != from) {
                int boost = this.elapsedTicks - GameUtil.levelStart(this.elapsedTicks, this.trackInfo);
                int sync = this.elapsedTicks - delta;
                int window = delta - boost;
                GameUtil.advanceTargets(sync, window, this.trackInfo, this.targets);
                GameUtil.changeLevel(from, window, to, boost, this.controller);
                remaining = boost;
            } else {
                this.controller.step(this.elapsedTicks, delta);
            }
        }
        // Stats are recorded and the rest of the frame is applied to the targets only in phase 2
        // while active.
        if (this.phase == 2 && this.active) {
            UnitState stats = (UnitState) GameUtil.getStates()[20];
            GameUtil.recordStats(this.statsTracker, this.elapsedTicks, this.trackInfo, stats);
            if (remaining > 0) {
                GameUtil.advanceTargets(this.elapsedTicks, remaining, this.trackInfo, this.targets);
            }
        }
        // Queued releases are also consumed one per lane per frame, each one releasing the slot
        // and resetting its lane.
        for (int i3 = 0; i3 < 3; i3++) {
            if (this.releases[i3] > 0) {
                this.releases[i3] = this.releases[i3] - 1;
                GameUtil.releaseSlot(this.slots.slots[i3]);
                GameUtil.resetLane(this.targets.lanes[i3]);
            }
        }
        // The wait counts down by delta and calls clearPending when it reaches zero; the value -1
        // is skipped because it is not positive.
        if (this.waitTimer > 0) {
            this.waitTimer = this.waitTimer - delta;
            if (this.waitTimer <= 0) {
                GameUtil.clearPending(this);
            }
        }
    }

    public final void beginPlay() {
        super.beginPlay();
        // With state 27 active, channels 0 to 15 are enabled except channel 6, and firstRun is
        // cleared around setLocked(false) and then set to true.
        if (GameUtil.getStates()[27].isActive()) {
            ChannelSet channels = GameUtil.host.game.state.channels;
            for (int i = 0; i < 16; i++) {
                if (i != 6) {
                    GameUtil.enableChannel(true, i, channels);
                }
            }
            this.firstRun = false;
            this.paused = true;
            GameUtil.setLocked(false, this);
            this.firstRun = true;
        }
    }

    public final void syncProgress() {
        // savedValues is indexed here, so start must have allocated it before this runs.
        super.syncProgress();
        for (int i = 0; i < 3; i++) {
            this.savedValues[i] = 0;
        }
        this.elapsedTicks = GameUtil.host.game.state.session.time;
        this.active = true;
        GameUtil.resetTargets(this.targets);
        GameUtil.resetController(this.controller);
        GameUtil.setReady(true, this);
    }

    public final Panel createBackground() {
        return GameUtil.getWidget(this.resources, 23);
    }

    public final Panel createOverlay() {
        return GameUtil.getWidget(this.resources, 39);
    }

    public final void release() {
        // Releases the controller and slots, resets the targets and drops their sprite set before
        // the superclass release.
        GameUtil.releaseController(this.controller);
        GameUtil.releaseSlots(this.slots);
        TargetGroup group = this.targets;
        GameUtil.resetTargets(group);
        group.sprites = null;
        super.release();
    }

    public final void load() {
        super.load();
        ResourceSet res = this.resources;
        PlayerController ctrl = this.controller;
        // The controller takes widget 4 as its sprite and meter 5 from these resources.
        ctrl.meter = GameUtil.getMeter(res, 5);
        ctrl.sprite = GameUtil.getWidget(res, 4);
        GameUtil.loadSlots(res, this.slots);
    }

    public final Panel createLeftSprite() {
        return GameUtil.getWidget(this.resources, 40);
    }

    public final Panel createRightSprite() {
        return GameUtil.getWidget(this.resources, 41);
    }

    public final Panel createBarSprite() {
        return GameUtil.getWidget(this.resources, 42);
    }

    public final Panel createSideSprite() {
        return GameUtil.getWidget(this.resources, 43);
    }

    public final Panel createTopSprite() {
        return GameUtil.getWidget(this.resources, 44);
    }

    public final Panel createRunnerSprite() {
        return GameUtil.getWidget(this.resources, 49);
    }

    public final Panel createStage() {
        return GameUtil.getWidget(this.resources, 47);
    }

    public final void pause() {
        // Clearing active stops both the controller step and the phase 2 target advance in update.
        this.active = false;
        super.pause();
    }

    public final Scroller createInput() {
        return GameUtil.getInput(this.resources, 50);
    }

    // The payload carries the lane in its low two bits and the beat position above them
    public final boolean handleEvent(Component event, int source, int payload) {
        // Every case then falls through to the superclass, whose result is returned. Payload 29
        // decodes to lane 1 and beat position 7, and the position field is 14 bits wide.
        switch (source) {
            case 1:
                int index = payload >> 0 & 3;
                int progress = payload >> 2 & 16383;
                // Sources 1 and 12 both queue action kind 0 at the beat's time; they differ only
                // in the effects played, 1 or 0 here and 10 or 8 in case 12.
                int orderRef = GameUtil.findBeat(index, progress, this.trackInfo).time;
                GameUtil.queueAction(orderRef, 0, this.actionQueue);
                GameUtil.playEffect(GameUtil.isQueued(orderRef, this.actionQueue) ? 1 : 0, this.renderer);
                // The lane's hold deadline is the beat time plus a quarter beat; a beat at 2000
                // with length 480 gives 2120.
                this.savedValues[index] = orderRef + (GameUtil.beatLength(this.elapsedTicks, this.trackInfo)) / 4;
                GameUtil.activateSlot(this.slots.slots[index]);
                GameUtil.markHit(index, (UnitState) GameUtil.getStates()[20]);
                GameUtil.finishAction(this);
                GameUtil.setLocked(false, this);
                break;
            case 2:
                int index2 = payload >> 0 & 3;
                Slot pressed = this.slots.slots[index2];
                // The down animation restarts only when it is idle, and the up animation is
                // stopped.
                if (GameUtil.isIdle(pressed.downAnim)) {
                    Animation upAnim = pressed.upAnim;
                    upAnim.time = 0;
                    upAnim.stopped = true;
                    pressed.downAnim.stopped = false;
                    pressed.downAnim.time = 0;
                    pressed.downAnim.advance(0, 0);
                }
                // While a hold runs past its deadline, each event moves the deadline on by a
                // quarter beat and plays effect 3.
                if (this.elapsedTicks > this.savedValues[index2]) {
                    this.savedValues[index2] = this.savedValues[index2] + GameUtil.beatLength(this.elapsedTicks, this.trackInfo) / 4;
                    GameUtil.playEffect(3, this.renderer);
                }
                break;
            case 3:
                int index3 = payload >> 0 & 3;
                Slot released = this.slots.slots[index3];
                // On release, a running down animation is stopped, the label is set to downImage,
                // and the up animation replays from upStart.
                if (!GameUtil.isIdle(released.downAnim)) {
                    Drawable label = released.label;
                    label.image = released.downImage;
                    GameUtil.redraw(label.parent, label);
                    Animation downAnim = released.downAnim;
                    downAnim.time = 0;
                    downAnim.stopped = true;
                    released.upAnim.stopped = false;
                    released.upAnim.time = released.upStart;
                    released.upAnim.advance(0, 0);
                }
                UnitState stats = (UnitState) GameUtil.getStates()[20];
                // Lanes 0, 1 and 2 map to game flags 18, 19 and 20; the lane's flag is cleared
                // once it has been used.
                if (stats.isActive() && stats.flags[index3]) {
                    Game game = GameUtil.host.game;
                    GameUtil.setGameFlag(index3 == 0 ? 18 : (index3 == 1 ? 19 : 20), true, game);
                    stats.flags[index3] = false;
                    break;
                }
                break;
            case 4:
                GameUtil.finishAction(this);
                GameUtil.setLocked(true, this);
                GameUtil.queueAction(this.elapsedTicks, 1, this.actionQueue);
                break;
            case 5:
                // Source 5 plays effect 7, queues action kind 2 at the beat time, counts the lane
                // in the stats counters when state 20 is active, and locks.
                int index4 = payload >> 0 & 3;
                int progress2 = payload >> 2 & 16383;
                GameUtil.playEffect(7, this.renderer);
                GameUtil.queueAction(GameUtil.findBeat(index4, progress2, this.trackInfo).time, 2, this.actionQueue);
                UnitState stats2 = (UnitState) GameUtil.getStates()[20];
                if (stats2.isActive()) {
                    stats2.counters[index4] = stats2.counters[index4] + 1;
                    Game game2 = GameUtil.host.game;
                    GameUtil.setGameFlag(index4 == 0 ? 18 : (index4 == 1 ? 19 : 20), true, game2);
                }
                GameUtil.finishAction(this);
                GameUtil.setLocked(true, this);
                break;
            case 6:
                int index5 = payload >> 0 & 3;
                UnitState stats3 = (UnitState) GameUtil.getStates()[20];
                if (stats3.isActive()) {
                    stats3.flags[index5] = false;
                }
                GameUtil.setLocked(true, this);
                break;
            case 10:
                GameUtil.syncTargets(payload, this.targets);
                break;
            case 11:
                GameUtil.finishAction(this);
                GameUtil.setLocked(true, this);
                // Action kind 1 and effect 9 happen here only while firstRun is false.
                if (!this.firstRun) {
                    GameUtil.queueAction(this.elapsedTicks, 1, this.actionQueue);
                    GameUtil.playEffect(9, this.renderer);
                    break;
                }
                break;
            case 12:
                int index6 = payload >> 0 & 3;
                int progress3 = payload >> 2 & 16383;
                int progressRef = GameUtil.findBeat(index6, progress3, this.trackInfo).time;
                GameUtil.queueAction(progressRef, 0, this.actionQueue);
                GameUtil.playEffect(GameUtil.isQueued(progressRef, this.actionQueue) ? 10 : 8, this.renderer);
                this.savedValues[index6] = progressRef + GameUtil.beatLength(this.elapsedTicks, this.trackInfo) / 4;
                GameUtil.activateSlot(this.slots.slots[index6]);
                GameUtil.markHit(index6, (UnitState) GameUtil.getStates()[20]);
                GameUtil.finishAction(this);
                GameUtil.setLocked(false, this);
                break;
            case 14:
                PlayerController ctrl1 = this.controller;
                // Mode 1 is entered only from another mode and left only from mode 1, so a
                // repeated event does not call the animator twice.
                if (ctrl1.mode != 1) {
                    ctrl1.mode = 1;
                    ctrl1.animator.beginCharge();
                    break;
                }
                break;
            case 15:
                PlayerController ctrl2 = this.controller;
                if (ctrl2.mode == 1) {
                    ctrl2.mode = 0;
                    ctrl2.animator.endCharge();
                    break;
                }
                break;
            case 17:
                // Boost mode 2 needs a renderer combo of at least 5.
                if (this.renderer.combo >= 5) {
                    PlayerController ctrl3 = this.controller;
                    if (ctrl3.mode != 2) {
                        ctrl3.mode = 2;
                        ctrl3.animator.beginBoost();
                        break;
                    }
                }
                break;
            case 18:
                PlayerController ctrl4 = this.controller;
                if (ctrl4.mode == 2) {
                    ctrl4.mode = 0;
                    ctrl4.animator.endBoost();
                    break;
                }
                break;
            case 25:
            case 26:
                // Cues 25 and 26 play only while the reward state is unlocked.
                if (!this.rewardState.locked) {
                    this.controller.animator.playCue();
                    break;
                }
                break;
            case 27:
                this.controller.animator.playStart();
                break;
            case 28:
                this.controller.animator.playEnd();
                break;
            case 30:
                // The payload acts as a cutoff tick: every lane's notes are rewound with cursor
                // -1, and each note not yet hit whose beat time is at or before the cutoff gets
                // marker 0.
                TargetGroup group = this.targets;
                group.cutoff = payload;
                for (int i1 = 0; i1 < 3; i1++) {
                    Lane lane = group.lanes[i1];
                    lane.notes.cursor = -1;
                    while (GameUtil.hasNext(lane.notes)) {
                        NoteEntry note = GameUtil.nextNote(lane.notes);
                        if (!note.hit && note.beat.time <= payload) {
                            GameUtil.setMarker(0, note.marker);
                        }
                    }
                }
                break;
        }
        return super.handleEvent(event, source, payload);
    }

    /**
     * Works only in phase 2 with keys that map to a slot. With state 20 active every press is
     * queued; otherwise only a press that finds held at 0 is queued, and held counts the keys that
     * are down.
     */
    public final boolean tryPress(int key) {
        boolean handled = false;
        if (this.phase == 2) {
            int slot = GameUtil.slotForKey(key);
            if (slot != -1) {
                handled = true;
                if (GameUtil.getStates()[20].isActive()) {
                    this.presses[slot] = this.presses[slot] + 1;
                } else {
                    if (this.held[slot] == 0) {
                        this.presses[slot] = 1;
                    }
                    this.held[slot] = this.held[slot] + 1;
                }
            }
        }
        if (!handled && !super.tryPress(key)) {
            return false;
        }
        return true;
    }

    public final boolean handleAction(int key) {
        boolean handled = false;
        if (this.phase == 2) {
            // Any key release in phase 2 clears a pending wait first.
            GameUtil.clearPending(this);
            int slot = GameUtil.slotForKey(key);
            if (slot != -1) {
                handled = true;
                if (GameUtil.getStates()[20].isActive()) {
                    this.releases[slot] = this.releases[slot] + 1;
                } else {
                    this.held[slot] = this.held[slot] - 1;
                    // held is clamped at zero, and a release is queued only when the lane's count
                    // comes back to 0.
                    if (this.held[slot] < 0) {
                        this.held[slot] = 0;
                    }
                    if (this.held[slot] == 0) {
                        this.releases[slot] = 1;
                    }
                    // If the released lane is active, every active lane is reset and sent through
                    // handleEvent as source 3 with its lane as the payload and beat position zero.
                    if (GameUtil.isLaneActive(slot, this.targets)) {
                        for (int i = 0; i < 3; i++) {
                            if (GameUtil.isLaneActive(i, this.targets)) {
                                GameUtil.resetLane(this.targets.lanes[i]);
                                handleEvent(null, 3, i << 0 | 0);
                            }
                        }
                    }
                }
            }
        }
        if (handled || super.handleAction(key)) {
            return true;
        }
        return false;
    }

    public final void loadLevel() {
        // The player is created before super.loadLevel because start casts it to PlayerState.
        this.player = new PlayerState();
        super.loadLevel();
    }

    public final void start() {
        // Allocates savedValues and wires the controller, slots and targets (with 125) before
        // super.start; hasPriority changes only when the profile's slot id is not -1, and then it
        // is true for config level 0 or 1.
        this.savedValues = new int[3];
        GameUtil.bindController(this.spriteSet, this.controller);
        GameUtil.initSlots(this.slots);
        GameUtil.initTargets(this.trackInfo, 125, this.targets);
        this.targets.sprites = this.spriteSet;
        ((PlayerState) this.player).controller = this.controller;
        Profile p = GameUtil.getProfile();
        if (p.slot.id != -1) {
            this.hasPriority = GameUtil.getConfig(p).level == 1 || GameUtil.getConfig(p).level == 0;
            this.targets.linked = this.hasPriority;
        }
        super.start();
        GameUtil.resetController(this.controller);
        GameUtil.setReady(false, this);
        // Presses and releases still queued from an earlier run are dropped, so update does not
        // act on them.
        for (int i = 0; i < 3; i++) {
            this.presses[i] = 0;
            this.releases[i] = 0;
        }
        // The runner sprite, stage and input start hidden, and button 2 is hidden in extended
        // mode.
        GameUtil.setWidgetVisible(false, createRunnerSprite());
        GameUtil.setWidgetVisible(false, createStage());
        GameUtil.setInputVisible(false, createInput());
        if (GameUtil.isExtendedMode()) {
            GameUtil.setComponentVisible(false, (Component) GameUtil.getButton(this.resources, 2));
        }
    }
}
