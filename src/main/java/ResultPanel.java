/**
 * Fills the title row with the level names joined by " / ", a complete or failed line and rank
 * stars, after saving progress. layoutPanel picks one of two table arrangements depending on
 * whether the level list's rules are extended, then fits body, table and frame to the content.
 * start resets the screen and announces the stage under extended rules. handleKey swaps the body
 * for the menu on fire while no dialog is open.
 */
public final class ResultPanel extends BaseResultScreen {

    public ResultPanel(int id, int resourceId) {
        super(id, resourceId);
    }

    // The score (a set's total), and in the first row the song (a set's songs), whether it was finished (all of
    // them) and its stars (the fewest); the results are saved.
    public final void init() {
        super.init();
        ((MainScreen) Engine.stage.root).saveProgress();
        LevelList levels = Engine.levelList(Engine.game());
        TextBuffer line = new TextBuffer();
        boolean cleared = true;
        for (int i = 0; i < levels.size(); i++) {
            Engine.append(Engine.toText(i > 0 ? " / " : "").chars, line);
            Engine.append(Engine.getCatalog().entries[levels.songAt(i)].name.chars, line);
            // cleared stays true only if every level is cleared; with no levels the loop is
            // skipped and the text reads complete.
            cleared = cleared && levels.get(i).cleared;
        }
        Engine.append(Engine.toText(cleared ? "\nSong complete  " : "\nSong failed  ").chars, line);
        // rank is inherited; zero or below adds no stars.
        for (int i = 0; i < rank; i++) {
            Engine.append(Engine.toText("*").chars, line);
        }
        Engine.setText(line, true, (Group) Engine.getChild(0, titleRow));
    }

    public final void attachGraphics() {
        super.attachGraphics();
        Engine.setFocus((Component) table, Engine.screens.top);
    }

    public final void layoutPanel() {
        super.layoutPanel();
        LevelList levels = Engine.levelList(Engine.game());
        boolean ranked = levels.rules().extended;
        // Records on the level list which layout was used.
        levels.rankedShown = ranked;
        Engine.clear(table);
        Engine.place(table, titleRow, 0, 0);

        if (!ranked) {
            // Reparents all eight extra rows to rowHolder; only the title and score rows are
            // placed in the table in this layout.
            for (int i = 0; i < 8; i++) {
                Engine.setParent(rowHolder, extraRows[i]);
            }
            Engine.setVisible(false, badge);
            Engine.place(table, scoreRow, 1, 0);

            Engine.setPosition(header.x,
                (short) (banner.height + 12), header);
            Engine.setSize((short) (scoreValue.width + scoreLabel.width + 2),
                scoreValue.height, scoreRow);
            // Centres the score row across 352 pixels and offsets it by half the difference
            // between the value and label heights; e.g. a value of 20 and a label of 14 give
            // titleRow.height + 9.
            Engine.setPosition((short) ((352 - scoreRow.width)/2),
                (short) (titleRow.height+(12 -(scoreValue.height - scoreLabel.height) / 2)), scoreRow);
            Engine.setPosition(scoreIcon.x,
                (short) 0, scoreIcon);
            Engine.setPosition(scoreValue.x,
                (short) 0, scoreValue);
            Engine.setPosition(scoreLabel.x,
                (short) ((scoreValue.height - scoreLabel.height) / 2), scoreLabel);
        } else {
            // The extended layout shows the badge, gives the score row the badge plus label
            // height, and places the bonus, score and extra rows as table rows 1 to 3.
            Engine.setLayoutMode(menu, 1);
            Engine.setVisible(true, badge);
            Engine.setSize((short) (scoreValue.width + scoreLabel.width + 2),
                (short) (badge.height + scoreLabel.height), scoreRow);
            Engine.setPosition((short) ((352 - scoreRow.width)/2), scoreRow.y, scoreRow);
            Engine.place(table, bonusRow, 1, 0);
            Engine.place(table, scoreRow, 2, 4);
            Engine.place(table, extraRow, 3, 4);

            Engine.setPosition(header.x,
                (short) (banner.height + 4), header);
            Engine.setPosition(scoreLabel.x,
                (short) 0, scoreLabel);
            Engine.setPosition(scoreIcon.x,
                (short) ((scoreRow.height - scoreIcon.height) / 2), scoreIcon);
            Engine.setPosition(scoreValue.x,
                (short) ((scoreRow.height - scoreValue.height) / 2), scoreValue);
        }
        // The body starts right under the header and reaches the frame's bottom; the table then
        // takes the body's height.
        Engine.setPosition(body.x,
            (short) (header.y + header.height), body);
        Engine.setSize(body.width,
            (short) (frame.height - body.y), body);
        Engine.setSize(table.width, body.height, table);

        // shrink the table and its frame when the last row ends above the table's bottom

        short tableHeight = table.height;
        Component last = Engine.childAt(table.count - 1, table);
        short lastY = last.y;
        int bottom = lastY + last.height;
        // E.g. a table 300 high whose last row ends at 240 shrinks the table and body to 240 and
        // the frame to body.y + 240, then re-centres the frame at 176, 208.
        if (bottom < tableHeight) {
            Engine.setSize(table.width, (short) bottom, table);
            Engine.setSize(body.width, table.height, body);
            Engine.setSize(frame.width, (short) (body.y + body.height), frame);
            Engine.centerAt((short) 176, (short) 208, frame);
        }
    }

    public final void start() {
        super.start();
        // Only under extended rules are the title and soft keys hidden and the stage announced;
        // the level list is cast to GameState2 for its stage.
        if (Engine.levelList(Engine.game()).rules().extended) {
            Engine.resetScreen(this);
            Engine.showTitle(false, this);
            Engine.showSoftKeys(false, this);
            Engine.announce(((GameState2) Engine.levelList(Engine.game())).stage);
        }
        // The table is bound to this screen in both cases.
        Engine.bind(table, this);
    }

    public final boolean handleKey(int key) {
        boolean dialogOpen=false;
        // Any owner on the top canvas's session dialog blocks handling, so the key is reported
        // unhandled.
        if(((GameCanvas) Engine.screens.top).session.dialog.owner != null) dialogOpen = true;
        if(!dialogOpen)
        {
            if(key == Engine.KEY_FIRE) {
                Engine.setVisible(false, body);
                Engine.setVisible(false, (Component) hint);
                Engine.setVisible(true, menuFrame);
                int count = menu.count;
                // Each menu item gets 25 pixels; e.g. 4 items make the menu 100 high and the frame
                // banner height + 112.
                short height = (short) (25 * count);
                Component content = (Panel) Engine.getChild(0, menu);
                Engine.setSize(content.width, height, content);
                Engine.setSize(menu.width, height, menu);
                Engine.setSize(menuFrame.width, height, menuFrame);
                Engine.setSize(frame.width, (short) (banner.height + height + 12), frame);
                Engine.centerAt((short) 176, (short) 208, frame);
                Engine.setFocus((Component) menu, Engine.screens.top);
                return true;
            }
        }
        // Keys other than fire, and every key while a dialog is open, fall through as unhandled.
        return false;
    }
}
