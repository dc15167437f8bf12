public final class ProgressBar extends PopupScreen {

    public Group thumb;

    public ProgressBar(int w, int h) {
        super(w, h);
    }

    public final void loadGraphics() {
        super.loadGraphics();
        thumb = Engine.labelAt(resource, 4);
    }

    public final void layoutParts() {
        super.layoutParts();
        Component comp = Engine.componentAt(resource, 6);
        Component comp1 = Engine.componentAt(resource, 7);
        Engine.setPosition(
            (short) (comp.x + thumb.padding[0]), comp.y, comp);
        Engine.setPosition(
            (short) (comp1.x + thumb.padding[0]), comp1.y, comp1);
        Engine.setSize(
            (short) (comp1.width - thumb.padding[0]), comp1.height, comp1);
        Engine.link(track, 0, knob, 1);
    }
}
