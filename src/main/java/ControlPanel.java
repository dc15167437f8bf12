/**
 * A panel screen with two menu buttons, okButton and closeButton, each carrying a popup: the
 * tooltip on okButton and the scrollBar on closeButton. Both are wired up in start. Pressing key
 * -134 on a selected button opens its popup. release detaches both popups and clears their
 * background images, and onDispose closes them. handleEvent keeps the title bar icon in step with
 * button 8 and turns channel 0 off when okButton is selected, but only while no download request
 * is pending. load must run before start, because start reads the frame's padding.
 */
public final class ControlPanel extends PanelScreen {
    public Tooltip tooltip;
    public Button closeButton;
    public ScrollBar scrollBar;
    public Button okButton;
    public FrameLayout frame;

    public final boolean canHandle(int event) {
        // Event 1 is allowed only when GameUtil.hasItem accepts the first inventory item with
        // argument 1; every other event is left to the superclass.
        if (event == 1) {
            return GameUtil.hasItem(1, GameUtil.host.game.state.inventory.items[0]);
        }
        return super.canHandle(event);
    }

    public final void onSelect(int event) {
        if (event == 1) {
            GameUtil.selectItem(0, GameUtil.host.game.state.inventory);
        }
    }

    public final void onDispose(int pending) {
        GameUtil.closePopup(this.tooltip);
        GameUtil.closePopup(this.scrollBar);
        super.onDispose(pending);
    }

    public final boolean handleEvent(Component component, int event, int data) {
        // The superclass sees the event first, and its answer is returned unchanged whatever the
        // local branches below do.
        boolean handled = super.handleEvent(component, event, data);
        boolean hasDownloads = GameUtil.host.game.state.download.request != null;
        // All local reactions are skipped while a download request exists.
        if (!hasDownloads) {
            // Event -128 from the button with id 8 shows the title bar icon when data is 1 and
            // hides it for any other value.
            if (event == -128 && (component instanceof Button)) {
                Button btn = (Button) component;
                if (btn.id == 8) {
                    TitleBar bar = this.titleBar;
                    GameUtil.setWidgetVisible(data == 1, bar.icon);
                    GameUtil.setComponentVisible(data == 1, (Component) bar.icon);
                }
            } else if (event == 35) {
                Widget selected = GameUtil.getSelected(this.menu.items, this.menu);
                ChannelSet channels = GameUtil.host.game.state.channels;
                if (this.okButton == selected) {
                    GameUtil.toggleChannel(0, false, channels);
                }
            }
        }
        return handled;
    }

    public final boolean onKey(int keyCode) {
        if (super.onKey(keyCode)) {
            return true;
        }
        return false;
    }

    public ControlPanel(int id, int resourceId) {
        super(id, resourceId);
        this.tooltip = new Tooltip();
        this.scrollBar = new ScrollBar();
    }

    public final void release() {
        // Each popup is detached from its background, the background's image is cleared and
        // redrawn, and then the popup itself is detached; this runs for the tooltip and then the
        // scrollBar, before the superclass release.
        Popup popup = this.tooltip;
        GameUtil.attach((Widget) null, (Component) popup.background);
        Drawable background = popup.background;
        background.image = null;
        GameUtil.redraw(background.parent, background);
        GameUtil.attach((Widget) null, (Component) popup);
        Popup popup2 = this.scrollBar;
        GameUtil.attach((Widget) null, (Component) popup2.background);
        Drawable background2 = popup2.background;
        background2.image = null;
        GameUtil.redraw(background2.parent, background2);
        GameUtil.attach((Widget) null, (Component) popup2);
        super.release();
    }

    public final void load() {
        super.load();
        // start uses frame.padding, so this lookup must have run before start is called.
        this.frame = GameUtil.getFrame(this.resources, 5);
    }

    public final boolean onKeyPressed(int keyCode) {
        boolean handled = false;
        // Key -134 opens the popup that belongs to the selected button; if neither button is
        // selected, the key falls through.
        if (keyCode == -134) {
            Widget selected = GameUtil.getSelected(this.menu.items, this.menu);
            if (this.closeButton == selected) {
                GameUtil.openPopup(this.scrollBar);
                handled = true;
            }
            if (this.okButton == selected) {
                GameUtil.openPopup(this.tooltip);
                handled = true;
            }
        }
        // Number keys select a menu entry directly
        if (!handled && keyCode <= -79 && keyCode >= -119) {
            short entry = (short) GameUtil.commandIndex(keyCode);
            GameUtil.selectEntry(entry, GameUtil.getCursor());
            GameUtil.getCursor().selection = entry;
            handled = super.onKeyPressed(-67);
        }
        // When nothing was handled locally, the original key code is still passed to the
        // superclass.
        if (handled || super.onKeyPressed(keyCode)) {
            return true;
        }
        return false;
    }

    public final void start() {
        super.start();
        Component left = GameUtil.getComponent(this.resources, 9);
        Component right = GameUtil.getComponent(this.resources, 10);
        // Both components move right by the frame's first padding, and the right one shrinks by
        // the same amount so its right edge stays put; for example x 10, width 100 and padding 4
        // give x 14 and width 96, so the edge stays at 110.
        GameUtil.setPosition((short) (left.x + this.frame.padding[0]), left.y, left);
        GameUtil.setPosition((short) (right.x + this.frame.padding[0]), right.y, right);
        GameUtil.setSize((short) (right.width - this.frame.padding[0]), right.height, right);
        // In mode 39 the commands -38 and -8 are removed from the menu, each only if findCommand
        // returned a non-negative index.
        if (this.mode != null && this.mode.id == 39) {
            int w = GameUtil.findCommand(this.menu, -38);
            if (w >= 0) {
                GameUtil.removeCommand((CommandList) this.menu, w);
            }
            int h = GameUtil.findCommand(this.menu, -8);
            if (h >= 0) {
                GameUtil.removeCommand((CommandList) this.menu, h);
            }
        }
        Session session = GameUtil.host.game.state.session;
        this.okButton = GameUtil.getButton(GameUtil.loadResources(720918), 6);
        GameUtil.setFont(GameUtil.getDefaultFont(), this.tooltip);
        GameUtil.attach((Widget) this.okButton, (Component) this.tooltip);
        this.tooltip.owner = this;
        // The tooltip sits 15 pixels in from okButton's right edge and is centred vertically; a
        // 120x30 button with a 40x10 tooltip gives x 65 and y 10.
        GameUtil.setPosition((short) (this.okButton.width - this.tooltip.width - 15), (short) ((this.okButton.height - this.tooltip.height) / 2), this.tooltip);
        this.closeButton = GameUtil.getButton(GameUtil.loadResources(720918), 7);
        GameUtil.setFont(session.font, this.scrollBar);
        GameUtil.attach((Widget) this.closeButton, (Component) this.scrollBar);
        GameUtil.setPosition((short) (this.closeButton.width - this.scrollBar.width - 15), (short) ((this.closeButton.height - this.scrollBar.height) / 2), this.scrollBar);
        GameUtil.configureMenu(this.menu, 0, this.focus, 1);
        Widget selected = GameUtil.getSelected(this.menu.items, this.menu);
        TitleBar bar = this.titleBar;
        // After the menu is configured, the title bar icon is shown only when the selected entry
        // has id -1.
        GameUtil.setWidgetVisible(selected.id == -1, bar.icon);
        GameUtil.setComponentVisible(selected.id == -1, (Component) bar.icon);
    }
}
