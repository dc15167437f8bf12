/**
 * Shows a popup that, after loading its graphics, takes label 4 as the heading. After layout it
 * shifts components 6 and 7 right by the heading's first padding value and narrows component 7 by
 * the same amount, so its right edge stays put. Last, it links the track to the knob.
 */
public final class ProgressBar extends PopupScreen {

    public Group heading;

    public ProgressBar(int id, int resourceId) {
        super(id, resourceId);
    }

    public final void loadGraphics() {
        super.loadGraphics();
        heading = Engine.labelAt(resource, 4);
    }

    public final void layoutParts() {
        super.layoutParts();
        Component comp = Engine.componentAt(resource, 6);
        Component comp1 = Engine.componentAt(resource, 7);
        Engine.setPosition(
            (short) (comp.x + heading.padding[0]), comp.y, comp);
        Engine.setPosition(
            (short) (comp1.x + heading.padding[0]), comp1.y, comp1);
        Engine.setSize(
            (short) (comp1.width - heading.padding[0]), comp1.height, comp1);
        Engine.link(track, 0, knob, 1);
    }
}
