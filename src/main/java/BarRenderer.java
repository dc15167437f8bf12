/**
 * Animates a three-part bar that slides down the screen along an eased path, drifting sideways and
 * growing as it goes, and can drive a trailing ShadowSprite. Each tick advances time and derives
 * the bar's bounds from it. When count is positive, tick also computes the shadow's two end points
 * and copies them into shadow. draw paints the bar from SpriteSheet frames chosen by its current
 * height, so data must be set before drawing.
 */
public final class BarRenderer extends Panel {
	public short right, bottom, left, top;
	public ShadowSprite shadow;
	public boolean visible, shadowVisible;
	public int time, count, kind, style;
	public SpriteSheet data;

	public BarRenderer(int k, ShadowSprite s) {
		kind = k;
		visible = true;
		shadow = s;
	}

	public final void draw(Clip g) {
		// Each height step above 20 selects the next group of three frames (left cap, middle,
		// right cap); for example, height 22 gives frames 6, 7 and 8.
		int idx = (height > 20) ? (height - 20) * 3 : 0;
		if (visible) {
			short l = Engine.frameWidth(idx, data), r = Engine.frameWidth(idx + 2, data);
			short h = data.frameData[(idx << 3) + 3];
			Engine.drawFrame(idx, g, (short) (x + 0), y, l, h, false, false, false, false, data);
			Engine.drawFrame(idx + 1, g, (short) (x + l), y, (short) (width - l - r), h, false, false, true, false, data);
			Engine.drawFrame(idx + 2, g, (short) (x + width - r), y, r, h, false, false, false, false, data);
		}
	}

	public final void tick(int elapsed, int ct) {
		int maxX;
		int minX;
		short v, w, h, z;
		time += ct;
		int t = time;
		// eased distance travelled so far, in 16.16 fixed point
		int barTime = 2162 * t + t * t / 2;
		// At t = 1000 the sum is 2662000, so pos is 40.
		short pos = (short) (barTime >> 16);
		if (kind == 0) {
			maxX = 81;
			minX = 21;
			// Over the first 260 pixels of pos, x moves from 81 to 21 and then clamps; kind 1
			// moves from 145 to 126, and kind 2 moves right from 209 to 231.
			w = (short) (5308416 - 60 * (barTime / 260) >> 16);
			v = w > 21 ? w : (short) 21;
		} else if (kind == 1) {
			maxX = 145;
			minX = 126;
			w = (short) (9502720 - 19 * (barTime / 260) >> 16);
			v = w > 126 ? w : (short) 126;
		} else {
			maxX = 231;
			minX = 209;
			w = (short) (13697024 + 22 * (barTime / 260) >> 16);
			v = w < 231 ? w : (short) 231;
		}
		// Width grows from 62 to 100 and height from 20 to 26 at the same rate, and pos - h keeps
		// the bar's lower edge at pos.
		z = (short) (4063232 + 38 * (barTime / 260) >> 16);
		z = z < 100 ? z : (short) 100;
		h = (short) (1310720 + 6 * (barTime / 260) >> 16);
		h = h < 26 ? h : (short) 26;
		if (visible) {
			Engine.setBounds(v, (short) (pos - h), z, h, this);
		}
		if (count > 0) {
			// Each count step delays the shadow by 500 time units; until it starts, bottom stays
			// at -2 and right stays at its start x.
			int localTime = time - 500 * count;
			if (localTime < 0) {
				bottom = -2;
				if (kind != 0 && kind != 1) {
					right = (short) (minX + 31);
				} else {
					right = (short) (maxX + 31);
				}
			} else {
				localTime = 2162 * localTime + localTime * localTime / 2;
				bottom = (short) (localTime >> 16);
				if (kind != 0 && kind != 1) {
					// For kind 2, right runs from minX + 31 to maxX + 50 over the first 260
					// pixels; for kinds 0 and 1 it runs from maxX + 31 down to minX + 50 (for kind
					// 0, from 112 to 71).
					int right2 = (((maxX + 50) - (minX + 31)) * (localTime / 260))
							+ ((minX + 31) << 16);
					right = (short) (right2 >> 16);
				} else {
					int right2 = ((maxX + 31) << 16)
							- (((maxX + 31) - (minX + 50)) * (localTime / 260));
					right = (short) (right2 >> 16);
				}
			}
			// When style is 1 or 5 and the bar's top has reached 170, top is held at 170 and left
			// is computed for that height instead.
			if ((style != 1 && style != 5) || (pos - h < 170)) {
				int a2 = barTime - (h << 16);
				a2 = (kind != 0 && kind != 1) ? (((minX + 31) << 16)
						+ (((maxX + 50) - (minX + 31)) * (a2 / 260))) : (((maxX + 31) << 16)
								- (((maxX + 31) - (minX + 50)) * (a2 / 260)));
				left = (short) (a2 >> 16);
				top = (short) (pos - h);
			} else {
				// clamp the top edge and place the left edge to match
				top = (short) 170;
				int a2 = (kind != 0 && kind != 1) ? (((minX + 31) << 16)
						+ (((maxX + 50) - (minX + 31)) * ((top << 16) / 260))) : (((maxX + 31) << 16)
								- (((maxX + 31) - (minX + 50)) * ((top << 16) / 260)));
				left = (short) (a2 >> 16);
			}
			shadow.right = right;
			shadow.bottom = bottom;
			shadow.left = left;
			shadow.top = top;
			if (shadow.bottom <= 170 && shadow.top >= 0) {
				shadow.visible = true;
			} else {
				shadow.visible = false;
			}

			shadowVisible = shadow.visible;
		}
	}
}
