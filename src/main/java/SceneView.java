/**
 * A list scene in which each list entry has a LineLayout of rows. refreshLayout places previous
 * and next arrows around the cursor and shows them according to the selected row. initialize
 * parses a catalog text resource into up to 25 entries, but only while no unlock flag is set, and
 * isReady waits for those flags. dispose detaches every row of every layout and drops the timers
 * and labels. create exposes the layouts and colors that load produced under other field names.
 */
public class SceneView extends ListScene {
    public boolean enabled = true;
    public Scroller prevArrow;
    public Scroller nextArrow;
    public Panel hintLabel;
    public Panel titleLabel;
    public MovingSprite fadeTimer;
    public MovingSprite slideTimer;
    public Component cursor;
    public LineLayout[] slots = null;
    public Picture background;
    public Color headerBar;
    public Color footerBar;
    public Glyph menuBar;

    public void refreshLayout() {
        LineLayout layout = GameUtil.layoutAt(list.selectedIndex, this);
        int count = layout.count;
        // Both arrows share x = cursor right edge - arrow width - 5; cursor x 10, width 100 and
        // arrow width 12 give 93. The previous arrow sits just above the cursor and the next arrow
        // just below, both shifted by the cursor parent's y.
        short x = (short) (cursor.x + cursor.width - prevArrow.width - 5);
        GameUtil.setPosition(x, (short) (cursor.y + cursor.parent.y - prevArrow.height), prevArrow);
        GameUtil.setPosition(x, (short) (cursor.y + cursor.parent.y + cursor.height), nextArrow);
        // Arrows show only where scrolling is possible: none for 0 or 1 rows, only next on the
        // first row, only previous on the last.
        if (count <= 1) {
            GameUtil.setVisible(false, prevArrow);
            GameUtil.setVisible(false, nextArrow);
        } else if (layout.selectedIndex == 0) {
            GameUtil.setVisible(false, prevArrow);
            GameUtil.setVisible(true, nextArrow);
        } else if (layout.selectedIndex == count - 1) {
            GameUtil.setVisible(true, prevArrow);
            GameUtil.setVisible(false, nextArrow);
        } else {
            GameUtil.setVisible(true, prevArrow);
            GameUtil.setVisible(true, nextArrow);
        }
        // The menu bar needs both the enabled flag and at least one row.
        GameUtil.setVisible(enabled && count > 0, (Component) menuBar);
    }

    public boolean handleMessage(Component component, int key, int data) {
        boolean handled = false;
        LineLayout layout = GameUtil.layoutAt(list.selectedIndex, this);
        if (component != null) {
            // -127 from any row of the list refocuses the selected row; -111 from the list itself
            // also refreshes the arrows and is consumed.
            if (component.parent == list && key == -127 && layout.selectedIndex >= 0) {
                GameUtil.setFocus(GameUtil.itemAt(layout.selectedIndex, layout), GameUtil.stage.root);
            }
            if (component == list && key == -111) {
                if (layout.selectedIndex >= 0) {
                    GameUtil.setFocus(GameUtil.itemAt(layout.selectedIndex, layout), GameUtil.stage.root);
                }
                refreshLayout();
                handled = true;
            }
        }
        return handled || super.handleMessage(component, key, data);
    }

    public void refreshArrows(boolean unused) {
        // Adds both arrows to the cursor's grandparent panel.
        GameUtil.addChild(cursor.parent.parent, prevArrow);
        GameUtil.addChild(cursor.parent.parent, nextArrow);
    }

    public final void initialize() {
        // The unlock bits also mark the data as parsed: with any bit set the text resource is not
        // read again.
        boolean loaded = GameUtil.flagCount(GameUtil.catalog().unlocks.bits) > 0;
        if (!loaded) {
            Catalog state = GameUtil.catalog();
            if (state.resource == null || !GameUtil.isLoaded(state.resource)) {
                state.resource = GameUtil.loadResource(1343529);
            }
            int pos = 0;
            // Each record is a title line, an info line and a moves line, each advancing pos by
            // its text length + 2, then a category byte, after which pos moves 3 on. A 3-character
            // title at pos 0 moves pos to 5. A title of "@" ends the data before 25 entries.
            byte[] data = GameUtil.openData(GameUtil.lookup(1343529), 0).bytes;
            for (int i = 0; i < 25 ; i++) {
                TextBuffer title = new TextBuffer(GameUtil.readText(data, pos, state));
                // The end marker is compared with the raw line, before normalize and before
                // comment lines are skipped.
                if (GameUtil.textEquals(new TextBuffer("@"), title)) {
                    break;
                }
                pos += GameUtil.textLength(title.chars) + 2;
                GameUtil.normalize(title);
                // empty lines and lines starting with '#' are skipped
                while (title.chars[0] == 0 || title.chars[0] == '#') {
                    GameUtil.setText(GameUtil.readText(data, pos, state), title);
                    pos += GameUtil.textLength(title.chars) + 2;
                }
                GameUtil.copyText(title, state.entries[i].title);

                TextBuffer info = new TextBuffer(GameUtil.readText(data, pos, state));
                pos += GameUtil.textLength(info.chars) + 2;
                GameUtil.normalize(info);
                while (info.chars[0] == 0 || info.chars[0] == '#') {
                    GameUtil.setText(GameUtil.readText(data, pos, state), info);
                    pos += GameUtil.textLength(info.chars) + 2;
                }
                GameUtil.copyText(info, state.entries[i].info);

                TextBuffer moves = new TextBuffer(GameUtil.readText(data, pos, state));
                pos += GameUtil.textLength(moves.chars) + 2;
                GameUtil.normalize(moves);
                while (moves.chars[0] == 0 || moves.chars[0] == '#') {
                    GameUtil.setText(GameUtil.readText(data, pos, state), moves);
                    pos += GameUtil.textLength(moves.chars) + 2;
                }
                GameUtil.copyText(moves, state.entries[i].moves);
                state.entries[i].category = data[pos];
                pos += 3;
                // Each parsed entry sets its own unlock bit, so isReady can turn true after the
                // first record.
                GameUtil.setFlag(i, state.unlocks.bits);
            }
            // The resource is unloaded and the flags are stored once parsing ends.
            GameUtil.unload(state.resource);
            GameUtil.storeFlags(state.unlocks);
        }
        super.initialize();
    }

    public SceneView(int id, int screen) {
        super(id, screen);
    }

    public void dispose() {
        if (hintLabel != null) {
            GameUtil.addChild((Panel) null, (Component) hintLabel);
            hintLabel = null;
        }
        if (titleLabel != null) {
            GameUtil.addChild((Panel) null, (Component) titleLabel);
            titleLabel = null;
        }
        if (fadeTimer != null) {
            GameUtil.stop(fadeTimer);
            fadeTimer = null;
        }
        if (slideTimer != null) {
            GameUtil.stop(slideTimer);
            slideTimer = null;
        }
        headerBar = null;
        footerBar = null;
        cursor = null;
        background = null;
        if (list != null) {
            // Focus moves to the root before rows are detached from every list's layout and each
            // layout is emptied.
            GameUtil.setFocus((Component) (MainScreen) GameUtil.stage.root, GameUtil.stage.root);
            for (int i = 0; i < list.count; i++) {
                LineLayout layout = GameUtil.layoutAt(i, this);
                if (layout != null) {
                    for (int j = 0; j < layout.count; j++) {
                        GameUtil.addChild((Panel) null, (Component) GameUtil.itemAt(j, layout));
                    }
                    layout.count = 0;
                }
            }
            slots = null;
        }
        super.dispose();
    }

    public void load() {
        super.load();
        // One layout slot per list entry; create shares this array.
        slots = new LineLayout[list.count];
        headerBar = GameUtil.colorAt(GameUtil.lookup(3211362), 5);
        footerBar = GameUtil.colorAt(GameUtil.lookup(3211362), 0);
        prevArrow = GameUtil.scrollerAt(GameUtil.lookup(753687), 6);
        nextArrow = GameUtil.scrollerAt(GameUtil.lookup(753687), 7);
    }

    public final boolean isReady() {
        boolean created = GameUtil.flagCount(GameUtil.catalog().unlocks.bits) > 0;
        // Not ready until initialize has parsed at least one entry.
        return created && super.isReady();
    }

    public boolean acceptInput(int code) {
        return super.acceptInput(code);
    }

    public void enter() {
        super.enter();
        fadeTimer = new MovingSprite(false, false, 1000, 33, 1);
        slideTimer = new MovingSprite(false, false, 1000, 33, 1);
        hintLabel = new Panel();
        titleLabel = new Panel();
        hintLabel.floating = true;
        titleLabel.floating = true;
        GameUtil.linkHeader(list, header);
    }

    // The scene's lists (slots) and fonts (headerBar, footerBar) under the names of GameScreen.
    public ListContainer[] lists;
    public Color font;
    public Color textColor;

    public void create() {
        super.create();
        // These are the same array and Color objects as slots, headerBar and footerBar, so load
        // must have run first or they are null.
        lists = slots;
        font = headerBar;
        textColor = footerBar;
    }

    // The shown list's selected row takes the focus when the scene shows.
    public void activate() {
        super.activate();
        LineLayout layout = GameUtil.layoutAt(list.selectedIndex, this);
        // A layout with no selection or an out-of-range index leaves the focus where it is.
        if (layout != null && layout.selectedIndex >= 0 && layout.selectedIndex < layout.count) {
            GameUtil.setFocus(GameUtil.itemAt(layout.selectedIndex, layout), GameUtil.stage.root);
        }
    }

    // Another row of the shown list was selected (-111): the rows are laid out again.
    public boolean handleKey(Component source, int event, int value) {
        // Only the layout of the currently shown list triggers the refresh; other sources go to
        // the base class.
        if (event == -111 && source != null && source == GameUtil.layoutAt(list.selectedIndex, this)) {
            refreshLayout();
            return true;
        }
        return super.handleKey(source, event, value);
    }
}
