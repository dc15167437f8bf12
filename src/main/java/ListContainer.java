/**
 * A scrolling list panel whose layout is read from a stream. readFields loads two arrow glyphs, an
 * anchor panel, the axis and looping flags, then count items into an array sized by capacity.
 * onKeyEvent turns direction keys into arrow presses and scrolling. moveFocus scrolls the anchor
 * to the next selectable item past the edge in that direction and then calls updateArrows, which
 * shows each arrow only while items lie beyond its end. All of these share items, count, anchor
 * and the two bars.
 */
public class ListContainer extends Panel {

	public Panel anchor;
	public Component[] items;
	public boolean vertical = true;
	public boolean looping;
	public Glyph firstBar;
	public Glyph secondBar;
	public int capacity;
	public int count;

	public void readFields(Reader reader) {
		super.readFields(reader);
		// Fields are read in a fixed order: two glyphs, the anchor, the vertical byte, the looping
		// byte, count, capacity, then count items. The reads must match the stream's layout.
		this.firstBar = (Glyph)GameUtil.readChild((byte)97, true, false, reader);
		this.secondBar = (Glyph)GameUtil.readChild((byte)97, true, false, reader);
		this.anchor = (Panel)GameUtil.readChild((byte)68, true, false, reader);
		this.vertical = GameUtil.readByte(reader.input) != 0;
		this.looping = GameUtil.readByte(reader.input) != 0;
		this.count = GameUtil.readShort(reader.input);
		this.capacity = GameUtil.readShort(reader.input);
		// Only the first count slots are filled, so count must not exceed capacity or the loop
		// throws ArrayIndexOutOfBoundsException.
		this.items = new Component[this.capacity];

		for(int i = 0; i < this.count; ++i) {
			Component item = (Component)GameUtil.readChild((byte)67, true, false, reader);
			this.items[i] = item;
		}

		GameUtil.refresh(this);
	}

	public boolean onKeyEvent(Component source, int event, int value) {
		// Event -114 refreshes the list and consumes the event.
		if(event == -114) {
			GameUtil.refresh(this);
			return true;
		} else if(event == -128) {
			// Event -128 enables or disables both arrows by value, then returns false without
			// calling super.
			if(this.firstBar != null) {
				boolean enabled = value != 0;
				GameUtil.setArrowState(enabled, false, true, this.firstBar);
				GameUtil.setArrowState(enabled, false, true, this.secondBar);
			}

			return false;
		} else if(event == -125) {
			boolean onFirst = this.firstBar != null && GameUtil.isInside(source, (Component)this.firstBar);
			boolean onSecond = this.secondBar != null && GameUtil.isInside(source, (Component)this.secondBar);
			// Values 0 and 3 over either bar dispatch -111 with 1, and the event still goes on to
			// super.
			if((value == 0 || 3 == value) && (onFirst || onSecond)) {
				GameUtil.dispatch(this, -111, 1, this);
			}
		} else if(event == -121 || event == -120 || event == -119) {
			// -1 moves back, 1 moves forward along the list's axis
			int direction = 0;
			// Vertical lists react to values 1 and 2, horizontal ones to 3 and 4. Any other value
			// leaves direction at 0.
			if(this.vertical) {
				if(value == 1) {
					direction = -1;
				} else if(value == 2) {
					direction = 1;
				}
			} else if(value == 3) {
				direction = -1;
			} else if(value == 4) {
				direction = 1;
			}

			if(direction != 0) {
				// An empty list consumes the key but does not scroll.
				if(this.count <= 0) {
					return true;
				}

				if(this.firstBar != null) {
					Glyph bar;
					// Forward presses firstBar and back presses secondBar. The press counts as
					// held for -120 and -119 and as not held for -121.
					if(direction == 1) {
						bar = this.firstBar;
					} else {
						bar = this.secondBar;
					}

					boolean held = -121 != event;
					GameUtil.pressArrow(held, bar);
				} else if(-121 == event) {
					GameUtil.dispatch(this, -111, 1, this);
				}

				// Only -119 scrolls. -121 and -120 just press the arrow or dispatch the event.
				if(event == -119) {
					this.scroll(direction);
				}

				return true;
			}

			// Keys that are not directions go to handleKey, which returns false here, and then to
			// super.
			if(this.handleKey(event, value)) {
				return true;
			}
		}

		return super.onKeyEvent(source, event, value);
	}

	public void updateArrows() {
		// secondBar shows while the first item's vertical offset from the anchor is negative, and
		// firstBar while the last item's offset is positive.
		if(this.firstBar != null && this.count > 0) {
			short[] offset = new short[2];
			Panel anchor = this.anchor;
			GameUtil.measureOffset(offset, GameUtil.firstItem(this), false, anchor);
			Glyph second = this.secondBar;
			GameUtil.showArrow(offset[1] < 0, second);
			GameUtil.measureOffset(offset, GameUtil.lastItem(this), true, this.anchor);
			Glyph first = this.firstBar;
			GameUtil.showArrow(offset[1] > 0, first);
		}

	}

	public void moveFocus(int direction, boolean smooth) {
		int target = -1;
		short[] offset = new short[2];
		Component[] items = this.items;
		// Going forward takes the first selectable item, in order, whose offset along the list's
		// axis is positive. Going back takes the last one whose offset is negative.
		if(direction == 1) {
			for(int i = 0; i < this.count; ++i) {
				GameUtil.measureOffset(offset, items[i], true, this.anchor);
				if((this.vertical && offset[1] > 0 || !this.vertical && offset[0] > 0) && items[i].selectable) {
					target = i;
					break;
				}
			}
		} else {
			for(int i = this.count - 1; i >= 0; --i) {
				GameUtil.measureOffset(offset, items[i], false, this.anchor);
				if((this.vertical && offset[1] < 0 || !this.vertical && offset[0] < 0) && items[i].selectable) {
					target = i;
					break;
				}
			}
		}

		if(target >= 0) {
			// A Group target scrolls by one line of its font in the chosen direction. Any other
			// item is scrolled into view through scrollTo.
			if(items[target] instanceof Group) {
				GameUtil.scrollBy((short)0, (short)(direction * (short)GameUtil.getLineHeight(((Group)items[target]).font)), this.anchor);
			} else {
				GameUtil.scrollTo(items[target], direction == 1, this.anchor);
			}

			// Arrows update and -111 is dispatched with 0 only when a target was found.
			this.updateArrows();
			GameUtil.dispatch(this, -111, 0, this);
		}

	}

	public boolean handleKey(int event, int value) {
		return false;
	}

	public void scroll(int direction) {
		// Scrolling always asks moveFocus for smooth movement.
		this.moveFocus(direction, true);
	}

	// Index of the selected item (-1: none); GameUtil.select sets it.
	public int selectedIndex = -1;
	// Pixels of space before each item (GameUtil.place).
	public short[] gaps;
}
