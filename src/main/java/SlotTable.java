/**
 * Shows the levels of the source item as a scrolling list of rows. create loads the list, menu
 * bar, cursor, background image and seven stripe texts from resources. enter builds one Glyph row
 * per level, each with a caption label and a thin image, then selects index 0 and lays out.
 * refreshLayout moves the hint, title and model labels and the cursor into the selected row and
 * styles it as header, the others as footer. It then sizes the rows so the selection expands while
 * the others collapse, stacking each under the previous. release drops the per-level arrays and
 * unparents the model.
 */
public final class SlotTable extends SceneView {

    /**
     * A panel holding the stripe label, created in enter and moved into the selected row by
     * refreshLayout.
     */
    public Panel             model;
    public Item              source;
    /**
     * thumbs and thumbLabels are indexed by row position and sized to the source's level count in
     * enter; thumbs hold each row's 352 by 2 image.
     */
    public ImageView[]       thumbs      = null;
    public Group[]           thumbLabels = null;

    /**
     * Seven texts indexed by a level's category digit.
     */
    public TextBuffer[] stripes  = null;

    public SlotTable(int id, int resourceId, Item songs) {
        super(id, resourceId);
        source = songs;
    }

    public final void refreshLayout() {
        // Nothing is moved unless this list's selection is within 0 to count - 1.
        LineLayout p = Engine.findList(content.selectedIndex, this);
        int sel = p.selectedIndex;
        if (sel >= 0 && sel < p.count) {
            // The cursor is detached first so it can be reparented into the newly selected row
            // below.
            Engine.setParent((Panel) null, cursor);
            int n = p.count;
            for (int i = 0; i < n; i++) {
                Glyph g = Engine.itemAt(i, p);
                // entryId holds the level index plus one, set in enter, so subtracting one
                // recovers the index into the level table.
                int idx = g.entryId - 1;
                LevelData level = Engine.levels().entries[idx];

                Group grp = (Group) Engine.getChild(1, g);
                if (i == sel) {
                    TextBuffer name = new TextBuffer(level.name);
                    TextBuffer description = new TextBuffer(level.description);
                    // category is a character digit; e.g. '3' gives 3 and picks stripes[3], and
                    // only '0' to '6' fit the seven stripes.
                    int category = level.category - '0';
                    TextBuffer stripe = new TextBuffer(stripes[category]);
                    Engine.applyStyle(headerBar, grp);
                    Engine.setText(name, true, (Group) Engine.getChild(0, hintLabel));
                    Engine.setText(description, true, (Group) Engine.getChild(0, titleLabel));
                    Engine.setText(stripe, true, (Group) Engine.getChild(0, model));

                    Group grp2 = (Group) Engine.getChild(0, model);
                    // The mode is set and the group invalidated only when the mode differs from 2.
                    if (grp2.mode != 2) {
                        grp2.mode = 2;
                        Engine.invalidate((Component) grp2);
                    }

                    // Reparenting into the selected row moves the three labels out of whichever
                    // row held them before.
                    Engine.setParent((Panel) g, (Component) hintLabel);
                    Engine.setParent((Panel) g, (Component) titleLabel);
                    Engine.setParent((Panel) g, (Component) model);

                    // Each label's text group is as wide as its first padding value and as high as
                    // its font height minus descent; e.g. a height of 20 and a descent of 4 give
                    // 16.
                    Engine.setSize(
                        ((Group) Engine.getChild(0, hintLabel)).padding[0],
                        (short) ((short) Engine.fontHeight(((Group) Engine.getChild(0, hintLabel)).font)
                            - Engine.fontDescent(((Group) Engine.getChild(0, hintLabel)).font)),
                        (Group) Engine.getChild(0, hintLabel));
                    Engine.setSize(
                        ((Group) Engine.getChild(0, titleLabel)).padding[0],
                        (short) ((short) Engine.fontHeight(((Group) Engine.getChild(0, titleLabel)).font)
                            - Engine.fontDescent(((Group) Engine.getChild(0, titleLabel)).font)),
                        (Group) Engine.getChild(0, titleLabel));
                    Engine.setSize(
                        ((Group) Engine.getChild(0, model)).padding[0],
                        (short) ((short) Engine.fontHeight(((Group) Engine.getChild(0, model)).font)
                            - Engine.fontDescent(((Group) Engine.getChild(0, model)).font)),
                        (Group) Engine.getChild(0, model));
                } else {
                    Engine.applyStyle(footerBar, grp);
                }
            }
            Component current = cursor;
            Engine.setParent(Engine.itemAt(sel, p), current);
            ImageView back = background;
            Engine.setParent(Engine.itemAt(sel, p), back);
            // Row 0 puts the labels 12 pixels higher than other rows (7 against 19, 28 against
            // 40), puts the cursor at 0 instead of 12 and hides the background image.
            if (sel == 0) {
                Engine.setPosition((short) 16, (short) 7, hintLabel);
                Engine.setPosition((short) 16, (short) 28, titleLabel);
                Engine.setPosition((short) 243, (short) 7, model);
                Engine.setPosition(cursor.x, (short) 0, cursor);
                Engine.setVisible(false, background);
            } else {
                Engine.setPosition((short) 16, (short) 19, hintLabel);
                Engine.setPosition((short) 16, (short) 40, titleLabel);
                Engine.setPosition((short) 243, (short) 19, model);
                Engine.setPosition(cursor.x, (short) 12, cursor);
                Engine.setPosition(cursor.x, (short) 10, background);
                Engine.setVisible(true, background);
            }
            Component focus = cursor;
            // Re-anchors the cursor within its new parent row, then invalidates it.
            Engine.applyAnchor(focus, focus.parent);
            Engine.invalidate(focus);
        }
        // The arrows and the sizing loop below run even when the selection was out of range.
        refreshArrows(true);
        p = Engine.findList(content.selectedIndex, this);
        int n = p.count;
        sel = p.selectedIndex;
        // Cases are tried in order: a selected first row is 89 high with its image at 75, and a
        // selected last row is 89 with its image at 87. The row just above the selection is 23
        // with its caption shown and image hidden. Any other selected row is 101 with its image at
        // 87, and all other rows are 23 with caption and image at 21. With one row, the first case
        // applies.
        for (int i = 0; i < n; i++) {
            if (i == sel && i == 0) {
                Engine.setSize((short) 352, (short) 89, Engine.itemAt(i, p));
                Engine.setVisible(false, (Component) thumbLabels[i]);
                Engine.setPosition((short) 0, (short) 75, thumbs[i]);
                Engine.setVisible(true, thumbs[i]);
            } else if (i == sel && i == n - 1) {
                Engine.setSize((short) 352, (short) 89, Engine.itemAt(i, p));
                Engine.setVisible(false, (Component) thumbLabels[i]);
                Engine.setPosition((short) 0, (short) 87, thumbs[i]);
                Engine.setVisible(true, thumbs[i]);
            } else if (i == sel - 1) {
                Engine.setSize((short) 352, (short) 23, Engine.itemAt(i, p));
                Engine.setVisible(true, (Component) thumbLabels[i]);
                Engine.setVisible(false, thumbs[i]);
            } else if (i == sel) {
                Engine.setSize((short) 352, (short) 101, Engine.itemAt(i, p));
                Engine.setVisible(false, (Component) thumbLabels[i]);
                Engine.setPosition((short) 0, (short) 87, thumbs[i]);
                Engine.setVisible(true, thumbs[i]);
            } else {
                Engine.setSize((short) 352, (short) 23, Engine.itemAt(i, p));
                Engine.setVisible(true, (Component) thumbLabels[i]);
                Engine.setPosition((short) 0, (short) 21, thumbs[i]);
                Engine.setVisible(true, thumbs[i]);
            }
            // Each row after the first is placed directly under the previous one; e.g. a previous
            // row at y 23 with height 101 puts this row at 124.
            if (i > 0) {
                Glyph g = Engine.itemAt(i, p);
                Engine.setPosition((short)0, (short)(
                    Engine.itemAt(i - 1, p).y + Engine.itemAt(i - 1, p).height), g);
            }
        }
        Engine.relayout(this);
        super.refreshLayout();
    }

    @Override
    public final void release() {
        // The per-level arrays are dropped here and rebuilt in enter.
        thumbs = null;
        thumbLabels = null;
        stripes = null;
        // The model is unparented from whichever row holds it before being dropped.
        if (model != null) {
            Engine.setParent((Panel) null, (Component) model);
            model = null;
        }
        super.release();
    }

    @Override
    public final void create() {
        super.create();
        // slots[0], menuBar, cursor and background come from different indices of one resource;
        // enter fetches slots[0] again.
        slots[0] = Engine.listAt(Engine.resource(1277991), 4);
        menuBar = Engine.menuAt(Engine.resource(1277991), 1);
        cursor = Engine.frameAt(Engine.resource(1277991), 5);
        // Stripe texts are read from indices 54 to 60 of a second resource.
        stripes = new TextBuffer[7];
        for (int i = 0; i < 7; i++) {
            stripes[i] = Engine.textAt(Engine.resource(-2143846307), 54 + i);
        }
        background = Engine.imageViewAt(Engine.resource(1277991), 6);
    }

    @Override
    public final void enter() {
        super.enter();

        // A fresh model panel is made on each enter; release unparents the previous one.
        model = new Panel();
        // The source's level count sizes both per-row arrays and the list capacity.
        int n = Engine.countOf(source.levels);
        thumbs = new ImageView[n];
        for (int i = 0; i < thumbs.length; i++) {
            thumbs[i] = null;
        }
        thumbLabels = new Group[n];
        for (int i = 0; i < thumbLabels.length; i++) {
            thumbLabels[i] = null;
        }
        slots[0] = Engine.listAt(Engine.resource(1277991), 4);
        LineLayout list = slots[0];
        LineLayout ll = list;

        Engine.setCapacity(Engine.countOf(source.levels), (ListPanel) ll);
        // The hint and title labels are 222 wide and the model 98 wide, each one header-font line
        // high.
        Engine.setSize((short) 222,
            (short) Engine.fontHeight(headerBar), hintLabel);
        Engine.setSize((short) 222,
            (short) Engine.fontHeight(headerBar), titleLabel);
        Engine.setSize((short) 98,
            (short) Engine.fontHeight(headerBar), model);

        // Each of the three labels gets a new child Group styled as header; refreshLayout reads
        // these as child 0.
        Group child = new Group();
        Engine.setParent(hintLabel, child);
        Engine.applyStyle(headerBar, child);
        child = new Group();

        Engine.setParent(titleLabel, child);
        Engine.applyStyle(headerBar, child);

        child = new Group();
        Engine.setParent(model, child);
        Engine.applyStyle(headerBar, child);
        // Only the model's text group gets mode 2, matching the check in refreshLayout.
        if (child.mode != 2) {
            child.mode = 2;
            Engine.invalidate((Component) child);
        }

        for (int i = 0; i < n; i++) {
            // Row i shows the level at source position i; that level's table index plus one goes
            // into entryId.
            LevelData ldata = (Engine.levels()).entries[Engine.levelAt(i, source)];
            ImageView bg = new ImageView();
            Engine.setImage(Engine.imageAt(Engine.resource(753687), 0), bg);
            Engine.setSize((short)352, (short)2, bg);
            Engine.setPosition((short)0, (short)23, bg);
            thumbs[i] = bg;

            ListPanel glist = slots[0];
            int col = i;
            // Each row is inserted at the list's count before insertion.
            int index = glist.count;

            Glyph g = new Glyph();
            g.entryId = (short)(ldata.index + 1);
            Engine.setSize((short)352, (short)101, g);
            Engine.setVisible(true, g);

            g.style = 12;

            // This overrides the y of 23 set above: the image lands at 99 for the first row and at
            // 23 for the others.
            short xx = i == 0 ? (short)101 : (short)25;
            Engine.setParent(g, thumbs[col]);
            Engine.setPosition((short)0, (short)(xx - 2), thumbs[col]);

            TextBuffer caption = new TextBuffer();
            Group captionLabel = new Group();

            Engine.assign(ldata.name, caption);

            // The caption is wrapped to the row width with the header font before it is shown.
            Engine.wrap(caption, headerBar, g.width);
            Engine.setText(caption, true, captionLabel);

            // The caption is indented 16 pixels, matching the labels' x in refreshLayout, and
            // narrowed by 16 to fit.
            Engine.setSize((short)(g.width - 16),
                (short) Engine.fontHeight(headerBar), captionLabel);
            Engine.setPosition((short)16, (short)0, captionLabel);

            Engine.setParent(g, captionLabel);
            Engine.applyStyle(headerBar, captionLabel);

            thumbLabels[col] = captionLabel;

            Engine.insert(glist, g, index);
        }

        // Selects index 0 and runs the full layout, so the first row starts expanded.
        Engine.select(0, this);
        Engine.setSize((short)352, (short)300, slots[0].anchor);
        refreshLayout();
    }
}
