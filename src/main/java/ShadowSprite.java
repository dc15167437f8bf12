public final class ShadowSprite extends Panel {

    public short[] leftOffsets = new short[3];
    public short[] topOffsets = new short[3];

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
                    (short)(rx - 2), by, leftOffsets, c);
                Engine.drawLine((short)(lx + 2), ty,
                    (short)(rx + 2), by, leftOffsets, c);
                Engine.drawLine((short)(lx - 1), ty,
                    (short)(rx - 1), by, topOffsets, c);
                Engine.drawLine((short)(lx + 1), ty,
                    (short)(rx + 1), by, topOffsets, c);
                Engine.drawLine(lx, ty, rx, by, topOffsets, c);
            }
        }
    }
}
