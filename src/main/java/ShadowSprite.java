/**
 * Draws a shadow as five parallel lines from (left, top) to (right, bottom). The outer pair,
 * offset by 2 each way, uses outerColor, and the three inner lines, at offsets -1, 0 and +1, use
 * innerColor. Nothing is drawn unless the sprite is visible and bottom is at most 170.
 */
public final class ShadowSprite extends Panel {

    public short[] outerColor = new short[3];
    public short[] innerColor = new short[3];

    public short left;
    public short top;
    public short right;
    public short bottom;
    public boolean visible;

    public final void drawShadow(Clip c) {
        if (visible) {

            short lx = left;
            short ty = top;
            short rx = right;
            short by = bottom;

            if (by <= 170) {
                Engine.drawLine((short)(lx - 2), ty,
                    (short)(rx - 2), by, outerColor, c);
                Engine.drawLine((short)(lx + 2), ty,
                    (short)(rx + 2), by, outerColor, c);
                Engine.drawLine((short)(lx - 1), ty,
                    (short)(rx - 1), by, innerColor, c);
                Engine.drawLine((short)(lx + 1), ty,
                    (short)(rx + 1), by, innerColor, c);
                Engine.drawLine(lx, ty, rx, by, innerColor, c);
            }
        }
    }
}
