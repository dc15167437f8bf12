/**
 * A screen that keeps a layout rectangle, loads its screen data pack on resume if it has none yet,
 * and reads the hud frame from that pack in onInit. refreshView prepares the panels, applies the
 * layout to the hud, sizes content to the hud's height and attaches body to the root.
 */
public class GameScreen2 extends Screen {
    public FrameLayout hud;
    public Rect layout;

    public GameScreen2() {
        this((byte) 0);
    }

    public GameScreen2(byte data) {
        this.layout = new Rect();
    }

    public GameScreen2(Rect bounds, byte data) {
        super(data);
        this.layout = new Rect();
        GameUtil.copyRect(bounds, this.layout);
    }

    public void onInit() {
        super.onInit();
        this.hud = GameUtil.getFrame(this.screenData.resources, 1);
    }

    public void refreshView() {
        GameUtil.prepare(this);
        // A new Rect built from layout is passed here, not the stored layout object itself.
        GameUtil.applyBounds(new Rect(this.layout), true, this.hud);
        GameUtil.setSize(this.content.width, this.hud.height, this.content);
        GameUtil.attach(this.root, (Component) this.body);
    }

    public final void onResume() {
        super.onResume();
        if (this.screenData == null) {
            this.screenData = GameUtil.loadScreenData(1015839);
        }
    }

    // The popup's pack (skin = screenData) and its frame: body holds the hud and the box below it
    // (content = box = body, made by GameUtil.prepare).
    public Resources screenData;
    public Resources skin;
    public Panel body;
    public Panel content;
    public Panel box;

    public void initialize() {
        super.initialize();
        // After initialize, skin and screenData refer to the same resources object.
        skin = screenData;
    }
}
