import java.util.Enumeration;

// A screen: a panel under the root MainScreen that the controller (MainScreen) takes through its life.
// The steps (each hook is called at its point, one after another; subclasses call super first):
//  1 constructor
//  2 request:  createSession, onResume, initialize, loadLevel                         (state NEW -> LOADING)
//  3 wait while not isReady() or while isBusy()
//  4 load:     load, onInit, loadGraphics
//  5 bind:     create, bindWidgets, init
//  6 lay out:  layoutResults, layoutPanel, buildLayout, layoutParts, refreshView, onResize
//  7 enter:    enter, start, show                                                     (state ENTERING)
//  8 shown:    resume, activate, onShow(int), onShow(), onEnter, attachGraphics        (state SHOWN)
//  9 frame:    tick -> update
// 10 input:    key down  handleKeyPress -> tryPress
//              key up    dispatchKey -> handleKeyDown -> handleAction -> onKey
//              commands  acceptInput -> onKeyPressed -> handleKey(int) -> controller (handleCommand)
//              UI events onKeyEvent -> handleEvent -> handleMessage -> handleKey(Component, int, int)
// 11 leave:    onDispose(command), pause, then wait for isDone() and canExit()            (state LEAVING)
//              covered or interrupted: stopAll, exit; uncovered again: the shown hooks of step 8
// 12 dispose:  detachLabel, release, dispose                                           (state CLOSED)
// The screen's pack (resourceId) holds its layout: element ROOT is the root panel (shown in this screen),
// MENU the menu list, HINT the hint notice; the subclasses add theirs from 90 up (absent ones are null).
public class Screen extends Panel implements Ticker
{
	/**
	 * advance and leave compare states by order (state < ENTERING, state >= LEAVING), so the
	 * values must rise along the life. No state uses 2.
	 */
	public static final int NEW = 0;
	public static final int LOADING = 1;
	public static final int ENTERING = 3;
	public static final int SHOWN = 4;
	public static final int LEAVING = 5;
	public static final int CLOSED = 6;

	// pack elements of the screens' layouts
	public static final int ROOT = 0;
	public static final int MENU = 90;
	public static final int HINT = 91;
	public static final int HEADER = 92;
	public static final int CONTAINER = 93;
	public static final int TABS = 94;
	public static final int TITLE_BAR = 95;
	public static final int MODE = 96;
	public static final int TRACK = 97;
	public static final int KNOB = 98;
	public static final int BOX = 99;
	public static final int RESULTS = 100;

	// flags (Component.flags) of a screen
	public static final int ENDS_ITSELF = 1;
	public static final int OPENS_OVER = 2;
	public static final int FULL_SCREEN = 4;

	public int state;
	public int screenId;
	public int resourceId;
	// 0 a full screen; another value a popup over the current screen (GameUtil.DIM: a modal dialog)
	public int style;
	// false: keys and commands are not taken (a loading popup)
	public boolean interactive = true;
	public boolean covered;
	// ms since the screen was shown; the hint notice comes after HINT_DELAY
	public int time;
	public static final int HINT_DELAY = 1000;
	public boolean hintShown;
	public TextBuffer title;
	// the screen's own session (a play screen makes one in createSession)
	public Session session;
	// the screen's pack under its names
	public ResourceSet resources;
	public ResourceSet resource;
	public ResourceSet bundle;
	// the layout root from the pack
	public Panel root;
	public ItemList menu;
	public Notice hint;
	// soft key cells: left, right and the play screens' key cell (= right)
	public CellHolder leftKey = new CellHolder();
	public CellHolder rightKey = new CellHolder();
	/**
	 * The same object as rightKey, not a copy.
	 */
	public CellHolder cellHolder = rightKey;

	public Screen()
	{
		// A screen with id -1 has no cameFrom record, so going back from it leads to the main
		// screen.
		this(-1, 0);
	}

	// A popup of the given style over the current screen.
	public Screen(byte style)
	{
		this(-1, 0);
		this.style = style;
	}

	public Screen(int id, int resourceId)
	{
		this.screenId = id;
		this.id = id;
		this.resourceId = resourceId;
		// The full display, 352 by 416; layoutResults sets it again.
		this.width = 352;
		this.height = 416;
	}

	// The pack under all its names.
	public void setResources(ResourceSet pack)
	{
		resources = pack;
		resource = pack;
		bundle = pack;
	}

	// ---- the controller's steps

	// One step of the life (called each frame by the controller until the screen is shown or closed).
	public final void advance()
	{
		// Not else-if: a screen whose pack is already in goes from NEW through the whole load in
		// one call.
		if (state == NEW)
		{
			createSession();
			onResume();
			initialize();
			loadLevel();
			state = LOADING;
		}
		// Because of the else-if, showUp waits for the next call after the state becomes ENTERING.
		if (state == LOADING && isReady() && !isBusy())
		{
			load();
			onInit();
			loadGraphics();
			create();
			bindWidgets();
			init();
			layoutResults();
			layoutPanel();
			buildLayout();
			layoutParts();
			refreshView();
			onResize();
			enter();
			start();
			show();
			state = ENTERING;
		}
		else if (state == ENTERING)
		{
			showUp();
		}
		else if (state == LEAVING && isDone() && canExit())
		{
			close();
		}
	}

	// The shown hooks (step 8 above), also when the screen is uncovered.
	public final void showUp()
	{
		// onShow(int) tells a first showing (ENTERING) from an uncovering (SHOWN).
		int previous = state;
		state = SHOWN;
		covered = false;
		// FULL_SCREEN screens hide the status bar; leave shows it again.
		GameUtil.setVisible((flags & FULL_SCREEN) == 0, GameUtil.appSession().statusBar);
		resume();
		activate();
		onShow(previous);
		onShow();
		onEnter();
		attachGraphics();
		// a popup (a dialog it asked for) opened over it while it entered: it waits covered until that goes
		if (GameUtil.controller().current() != this)
		{
			cover();
		}
	}

	// The leave hooks (step 11 above): the screen goes; command is the command that sent it away.
	public final void leave(int command)
	{
		// Leaving twice does nothing.
		if (state >= LEAVING)
		{
			return;
		}
		if (state < ENTERING)
		{
			// never loaded: nothing to play out or to let go (its packs stay cached)
			state = CLOSED;
			return;
		}
		onDispose(command);
		pause();
		state = LEAVING;
		if ((flags & FULL_SCREEN) != 0)
		{
			GameUtil.setVisible(true, GameUtil.appSession().statusBar);
		}
	}

	// Another screen covers this one, or the application is hidden.
	public final void cover()
	{
		// Covering an already covered screen does nothing; showUp clears covered.
		if (state == SHOWN && !covered)
		{
			covered = true;
			stopAll();
			exit();
		}
	}

	// The dispose hooks (step 12 above).
	public final void close()
	{
		detachLabel();
		release();
		dispose();
		state = CLOSED;
	}

	// ---- 2 request

	public void createSession()
	{
		// An earlier session stops being updated. Subclasses make their new session after calling
		// super.
		if (session != null)
		{
			GameUtil.removeUpdatable(session);
		}
	}

	// Asks for the screen's pack.
	public void onResume()
	{
		// The pack is asked for once. resourceId 0 means the screen has no pack.
		if (resources == null && resourceId != 0)
		{
			setResources(GameUtil.loadResources(resourceId));
		}
	}

	public void initialize()
	{
		time = 0;
		hintShown = false;
	}

	public void loadLevel()
	{
		covered = false;
	}

	// ---- 3 wait

	// Whether what the screen asked for is in (the base: its pack).
	public boolean isReady()
	{
		return resources != null || resourceId == 0;
	}

	// Whether the screen still waits for something it asked for (the base: its pack).
	public boolean isBusy()
	{
		// In the base this is exactly the opposite of isReady. Subclasses override either one for
		// what else they wait for.
		return resources == null && resourceId != 0;
	}

	// ---- 4 load

	public void load()
	{
		// A missing element, or one that is not a Panel, leaves root null.
		if (resources != null && root == null && GameUtil.elementAt(resources, ROOT) instanceof Panel)
		{
			root = (Panel) GameUtil.elementAt(resources, ROOT);
		}
		if (root != null)
		{
			GameUtil.setParent(this, root);
		}
	}

	public void onInit()
	{
		if (resources != null && menu == null && GameUtil.elementAt(resources, MENU) instanceof ItemList)
		{
			menu = (ItemList) GameUtil.elementAt(resources, MENU);
		}
	}

	public void loadGraphics()
	{
		if (resources != null && hint == null && GameUtil.elementAt(resources, HINT) instanceof Notice)
		{
			hint = (Notice) GameUtil.elementAt(resources, HINT);
		}
	}

	// ---- 5 bind

	public void create()
	{
		if (menu != null && menu.parent == null)
		{
			// The menu goes under root when there is one, so it sits in the layout's frame.
			GameUtil.setParent(root != null ? root : this, menu);
		}
	}

	public void bindWidgets()
	{
		if (hint != null && hint.parent == null)
		{
			GameUtil.setParent(this, hint);
		}
	}

	public void init()
	{
		GameUtil.setKeyLabel(0, leftKey);
		GameUtil.setKeyLabel(0, rightKey);
	}

	// ---- 6 lay out

	public void layoutResults()
	{
		GameUtil.setBounds((short) 0, (short) 0, (short) 352, (short) 416, this);
	}

	public void layoutPanel()
	{
		// A root with no size gets the full screen. Otherwise Panel.draw would not clip it.
		if (root != null && (root.width == 0 || root.height == 0))
		{
			GameUtil.setSize((short) 352, (short) 416, root);
		}
	}

	public void buildLayout()
	{
		if (menu != null)
		{
			GameUtil.refresh(menu);
		}
	}

	public void layoutParts()
	{
		if (hint != null)
		{
			// Centred at the bottom: a hint 200 by 40 sits at (76, 376).
			GameUtil.setPosition((short) ((352 - hint.width) / 2), (short) (416 - hint.height), hint);
		}
	}

	public void refreshView()
	{
		GameUtil.invalidate(this);
	}

	public void onResize()
	{
		if (root != null && style != 0)
		{
			// Popups are centred at (176, 208), the middle of the 352 by 416 display.
			GameUtil.centerAt((short) 176, (short) 208, root);
		}
	}

	// ---- 7 enter

	// Joins the screens under the root.
	public void enter()
	{
		GameUtil.setParent(GameUtil.stage.root, this);
		GameUtil.setVisible(true, this);
	}

	public void start()
	{
		if (title != null)
		{
			GameUtil.setTitle(title, this);
		}
	}

	public void show()
	{
		GameUtil.addTicker(this);
	}

	// ---- 8 shown

	public void resume()
	{
		GameUtil.setVisible(true, this);
		GameUtil.addTicker(this);
	}

	// The screen's own session (if it made one) is the world's while the screen shows.
	public void activate()
	{
		if (session != null && GameUtil.stage.game != null && GameUtil.stage.game.state != null)
		{
			GameUtil.stage.game.state.session = session;
		}
		Component focus = this;
		if (menu != null)
		{
			// The selected entry takes the focus, or the menu itself when nothing is selected.
			focus = menu.selectedIndex >= 0 && menu.selectedIndex < menu.count ? (Component) GameUtil.getItem(menu.selectedIndex, menu) : menu;
		}
		GameUtil.setFocus(focus, GameUtil.stage.root);
	}

	// The first time the screen shows, its menu starts at the first entry.
	public void onShow(int previous)
	{
		// Only on the first showing, and only when nothing is selected yet, so an uncovered screen
		// keeps its selection.
		if (previous == ENTERING && menu != null && menu.count > 0 && menu.selectedIndex < 0)
		{
			GameUtil.select(0, false, false, true, menu);
		}
	}

	public void onShow()
	{
		GameUtil.showKeys(this);
	}

	// The time for the hint runs from here.
	public void onEnter()
	{
		time = 0;
	}

	public void attachGraphics()
	{
		GameUtil.invalidate(this);
	}

	// ---- 9 frame

	public void tick(int now, int delta)
	{
		// A covered screen does not update, so its hint timer stops as well.
		if (state == SHOWN && !covered)
		{
			update(now, delta);
		}
	}

	public void update(int now, int delta)
	{
		time += delta;
		// The hint starts at most once per showing; onEnter restarts the time.
		if (hint != null && !hintShown && time >= HINT_DELAY)
		{
			hintShown = true;
			GameUtil.startElement(hint);
		}
	}

	// ---- 10 input

	// Whether keys wait while this screen leaves (they reach no screen until it is gone).
	public boolean shouldBlockInput()
	{
		return false;
	}

	public boolean handleKeyPress(int key)
	{
		if (!interactive)
		{
			return false;
		}
		return tryPress(key);
	}

	// A key goes down: the focused component hears it first.
	public boolean tryPress(int key)
	{
		return GameUtil.sendKey(-121, key, this);
	}

	public boolean dispatchKey(int key)
	{
		if (!interactive)
		{
			return false;
		}
		return handleKeyDown(key);
	}

	// A key comes up: the focused component hears it first.
	public boolean handleKeyDown(int key)
	{
		if (GameUtil.sendKey(-119, key, this))
		{
			return true;
		}
		return handleAction(key);
	}

	public boolean handleAction(int key)
	{
		return onKey(key);
	}

	// A key no one took becomes a command: soft keys and fire confirm, the right soft key goes back,
	// number keys pick menu entries.
	public boolean onKey(int key)
	{
		int command = GameUtil.keyCommand(key, this);
		if (command == 0)
		{
			return false;
		}
		return acceptInput(command);
	}

	public boolean acceptInput(int command)
	{
		// Commands are taken only while SHOWN; those that come while entering or leaving are
		// dropped.
		if (!interactive || state != SHOWN)
		{
			return false;
		}
		return onKeyPressed(command);
	}

	public boolean onKeyPressed(int command)
	{
		if (command == -134)
		{
			// fire: confirm
			return onKeyPressed(-67);
		}
		if (command == -67)
		{
			// confirm: the focused entry's command
			int entry = GameUtil.focusedCommand(this);
			// Entry 0 means the focused node has no command. -67 then goes on to the controller
			// (MainScreen.confirmRow).
			if (entry != 0)
			{
				// Sent through acceptInput again, so a subclass's filter, such as
				// ListScene.selectionEnabled, applies to the entry's command.
				return acceptInput(entry);
			}
		}
		else if (command <= -79 && command >= -119)
		{
			// a number key picks a menu entry
			int index = GameUtil.commandIndex(command);
			// A number past the menu's entries is not handled.
			if (menu == null || index >= menu.count)
			{
				return false;
			}
			GameUtil.select(index, false, false, true, menu);
			GameUtil.setFocus(menu.items[index], GameUtil.stage.root);
			// The picked entry is then confirmed, as if fire were pressed on it.
			return onKeyPressed(-67);
		}
		return handleKey(command);
	}

	public boolean handleKey(int command)
	{
		return GameUtil.controller().handleCommand(command);
	}

	// Asks the controller for the screen the command leads to.
	public void changeScreen(int command)
	{
		GameUtil.controller().handleCommand(command);
	}

	public boolean onKeyEvent(Component source, int event, int value)
	{
		if (!interactive)
		{
			return false;
		}
		return handleEvent(source, event, value);
	}

	public boolean handleEvent(Component source, int event, int value)
	{
		return handleMessage(source, event, value);
	}

	public boolean handleMessage(Component source, int event, int value)
	{
		return handleKey(source, event, value);
	}

	// UI events no one took: when the menu's selection moved (-111) its selected entry takes the focus.
	public boolean handleKey(Component source, int event, int value)
	{
		if (event == -111 && source == menu && menu.selectedIndex >= 0 && menu.selectedIndex < menu.count)
		{
			GameUtil.setFocus(GameUtil.getItem(menu.selectedIndex, menu), GameUtil.stage.root);
			return true;
		}
		return false;
	}

	// ---- 11 leave

	// The screen's soft keys go from the status bar.
	public void onDispose(int command)
	{
		if (leftKey.cell != null)
		{
			GameUtil.setVisible(false, leftKey.cell);
		}
		if (rightKey.cell != null)
		{
			GameUtil.setVisible(false, rightKey.cell);
		}
	}

	public void pause()
	{
		// The focus goes to the root, so keys no longer reach this screen's nodes while it leaves.
		GameUtil.setFocus(GameUtil.stage.root, GameUtil.stage.root);
	}

	// The base plays nothing on leaving; a screen with a leaving animation waits for it here.
	public boolean isDone()
	{
		// The base is done as soon as it is LEAVING.
		return state == LEAVING;
	}

	public boolean canExit()
	{
		// The screen waits while the application's dialog belongs to it. With no root it may go.
		return GameUtil.stage.root == null || ((MainScreen) GameUtil.stage.root).session.dialog.owner != this;
	}

	public void stopAll()
	{
		GameUtil.stopSounds();
	}

	public void exit()
	{
		GameUtil.setFocus(GameUtil.stage.root, GameUtil.stage.root);
	}

	// ---- 12 dispose

	public void detachLabel()
	{
		if (hint != null)
		{
			GameUtil.stopNotice(hint);
		}
	}

	public void release()
	{
		if (session != null)
		{
			GameUtil.removeUpdatable(session);
			// The world's session goes back to the application's only if it is still this
			// screen's.
			if (GameUtil.stage.game != null && GameUtil.stage.game.state != null && GameUtil.stage.game.state.session == session)
			{
				GameUtil.stage.game.state.session = GameUtil.appSession();
			}
		}
		// the packs leave the packs' cache (unless a load handle keeps them): the next visit starts from fresh elements
		for (Enumeration cached = GameUtil.packs.elements(); cached.hasMoreElements();)
		{
			ResourceSet pack = (ResourceSet) cached.nextElement();
			// A pack whose refs are above 0 stays cached.
			if (pack.refs <= 0)
			{
				GameUtil.packs.remove(new Integer(pack.id));
			}
		}
	}

	public void dispose()
	{
		GameUtil.removeUpdatable(this);
		GameUtil.setParent(null, this);
		if (leftKey.cell != null)
		{
			GameUtil.setParent(null, leftKey.cell);
		}
		if (rightKey.cell != null)
		{
			GameUtil.setParent(null, rightKey.cell);
		}
		// Cleared, so the next request takes fresh elements from the pack.
		root = null;
		menu = null;
		hint = null;
		// the pack goes last: the subclasses' dispose still reads it
		setResources(null);
	}
}
