import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.control.MIDIControl;
import javax.microedition.rms.RecordStore;

// The engine's static helper, also reached as Engine and Core (both extend it).
public class GameUtil
{

	// The UI part of the facade: the component tree, text and image nodes, lists, and painting onto lcdui Graphics.
	// Coordinates of a node are relative to its parent; a Clip carries the translation of the frame being painted.


	// Keyframe scratch of CurveSampler (two keys of up to four values).
	public static int[] scratch = new int[8];

	// Colours of TimedSprite's lane lines by frame: normal, hit, overdrive (r, g, b).
	public static final short[][] laneColors = { { 96, 96, 96 }, { 255, 255, 255 }, { 80, 200, 255 } };

	static Font defaultFont;

	// ---------------------------------------------------------------- the tree

	// Moves child under parent (appended last, drawn on top); a null parent takes it out of the tree.
	public static void setParent(Panel parent, Component child)
	{
		// A null child does nothing.
		if (child == null)
		{
			return;
		}
		// Re-adding a child to its own parent removes it and appends it again. bringToFront relies
		// on this to move a node last.
		Panel old = child.parent;
		if (old != null)
		{
			int n = old.childCount;
			for (int i = 0; i < n; ++i)
			{
				if (old.children[i] == child)
				{
					// Closing the gap keeps the drawing order of the other children.
					System.arraycopy(old.children, i + 1, old.children, i, n - i - 1);
					old.children[--old.childCount] = null;
					break;
				}
			}
			// a node taken out of the tree loses the focus
			Panel top = old;
			while (top.parent != null)
			{
				top = top.parent;
			}
			// The root's focus is cleared when it lies inside the subtree being moved, the child
			// included.
			if (top.focused != null && isInside(top.focused, child))
			{
				top.focused = null;
			}
		}
		child.parent = parent;
		if (parent != null)
		{
			if (parent.childCount == parent.children.length)
			{
				// Growth is 2n + 4 places: 0 becomes 4, 4 becomes 12.
				Component[] grown = new Component[parent.childCount * 2 + 4];
				System.arraycopy(parent.children, 0, grown, 0, parent.childCount);
				parent.children = grown;
			}
			parent.children[parent.childCount++] = child;
		}
		changed();
	}

	public static void addChild(Panel parent, Component child)
	{
		setParent(parent, child);
	}

	public static void attach(Panel parent, Component child)
	{
		setParent(parent, child);
	}

	public static void attachPanel(Panel parent, Component child)
	{
		setParent(parent, child);
	}

	// Child index of the panel (in drawing order), or null.
	public static Component getChild(int index, Panel parent)
	{
		// Out of range or no parent gives null, never an exception.
		if (parent == null || index < 0 || index >= parent.childCount)
		{
			return null;
		}
		return parent.children[index];
	}

	public static Component childAt(int index, Panel parent)
	{
		return getChild(index, parent);
	}

	public static int getChildCount(Panel parent)
	{
		return parent == null ? 0 : parent.childCount;
	}

	// Puts child last in parent's children, so that it is drawn over its siblings.
	public static void bringToFront(Component child, Panel parent)
	{
		if (child != null && parent != null)
		{
			setParent(parent, child);
		}
	}

	// True when node is container or lies below it.
	public static boolean isInside(Component node, Component container)
	{
		// A node counts as inside itself.
		for (Component c = node; c != null; c = c.parent)
		{
			if (c == container)
			{
				return true;
			}
		}
		return false;
	}

	// Sends a UI event up the tree from target; the first panel whose onKeyEvent returns true stops it.
	public static boolean dispatch(Component source, int event, int value, Panel target)
	{
		// The event bubbles from target up through its parents to the root.
		for (Panel p = target; p != null; p = p.parent)
		{
			if (p.onKeyEvent(source, event, value))
			{
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- visibility, place, size

	public static void setVisible(boolean visible, Component c)
	{
		// Nothing happens for a null node or an unchanged flag, so no repaint is asked for.
		if (c != null && c.visible != visible)
		{
			c.visible = visible;
			changed();
		}
	}

	public static void setComponentVisible(boolean visible, Component c)
	{
		setVisible(visible, c);
	}

	public static void setWidgetVisible(boolean visible, Component c)
	{
		setVisible(visible, c);
	}

	public static void setIconVisible(boolean visible, Component c)
	{
		setVisible(visible, c);
	}

	public static void setPanelVisible(boolean visible, Component c)
	{
		setVisible(visible, c);
	}

	public static void setInputVisible(boolean visible, Component c)
	{
		setVisible(visible, c);
	}

	public static void setPosition(short x, short y, Component c)
	{
		// An unchanged place asks for no repaint.
		if (c.x != x || c.y != y)
		{
			c.x = x;
			c.y = y;
			changed();
		}
	}

	public static void moveTo(short x, short y, Component c)
	{
		setPosition(x, y, c);
	}

	public static void placeAt(short x, short y, Component c)
	{
		setPosition(x, y, c);
	}

	// Places c so that its centre is at (cx, cy).
	public static void centerAt(short cx, short cy, Component c)
	{
		// Integer halving: a width of 41 centred at 100 gives x = 80.
		setPosition((short)(cx - c.width / 2), (short)(cy - c.height / 2), c);
	}

	public static void centerOn(short cx, short cy, Component c)
	{
		centerAt(cx, cy, c);
	}

	public static void setSize(short width, short height, Component c)
	{
		if (c.width != width || c.height != height)
		{
			c.width = width;
			c.height = height;
			changed();
		}
	}

	public static void setBounds(short x, short y, short width, short height, Component c)
	{
		setPosition(x, y, c);
		setSize(width, height, c);
	}

	public static void setSelectable(boolean selectable, Component c)
	{
		// No repaint: selectability does not change the look here.
		c.selectable = selectable;
	}

	// ---------------------------------------------------------------- focus and repaint

	// Makes c the focused node of root (keys go to it).
	// A focused list item becomes its list's selection.
	public static void setFocus(Component c, Panel root)
	{
		// Focusing the node that already has the focus sends no events, but the list selection
		// below is still synced.
		if (root != null && root.focused != c)
		{
			// focus events (-128): value 0 to the node losing it, 1 to the one getting it
			Component lost = root.focused;
			root.focused = c;
			changed();
			// The root itself never receives focus events.
			if (lost != null && lost != root)
			{
				// Events to a panel start at the panel itself. Those to a plain node start at its
				// parent.
				dispatch(lost, -128, 0, lost instanceof Panel ? (Panel)lost : lost.parent);
			}
			if (c != null && c != root)
			{
				dispatch(c, -128, 1, c instanceof Panel ? (Panel)c : c.parent);
				// -127: a node got the focus (a scene's tab passes it on to its list's row)
				dispatch(c, -127, 0, c instanceof Panel ? (Panel)c : c.parent);
			}
		}
		// Every list on the way from the node up to the root selects the item that leads to the
		// node, so nested lists all follow.
		for (Component node = c; node != null && node != root; node = node.parent)
		{
			ListContainer list = listOf(node);
			if (list != null)
			{
				for (int i = 0; i < list.count; ++i)
				{
					if (list.items[i] == node)
					{
						list.selectedIndex = i;
					}
				}
			}
		}
	}

	// The list whose item node is, or null.
	static ListContainer listOf(Component node)
	{
		Panel p = node.parent;
		// A list without an anchor holds its items directly. A list with an anchor holds them in
		// the anchor.
		if (p instanceof ListContainer && ((ListContainer)p).anchor == null)
		{
			return (ListContainer)p;
		}
		if (p != null && p.parent instanceof ListContainer && ((ListContainer)p.parent).anchor == p)
		{
			return (ListContainer)p.parent;
		}
		return null;
	}

	public static void focus(Component c, Panel root)
	{
		setFocus(c, root);
	}

	public static void requestFocus(Component c, Panel root)
	{
		setFocus(c, root);
	}

	// Something on screen changed: the canvas repaints it on the next frame.
	static void changed()
	{
		Stage s = GameUtil.stage;
		// With any link missing (no game, state or canvas yet), the change is not recorded.
		if (s != null && s.game != null && s.game.state != null && s.game.state.canvas != null)
		{
			s.game.state.canvas.repaintAll = true;
		}
	}

	// Marks c for repainting.
	public static void invalidate(Component c)
	{
		// The whole screen repaints. The node is not used to limit the area.
		changed();
	}

	// Marks c's place in parent for repainting (after c moved or changed size).
	public static void invalidate(Component c, Panel parent)
	{
		invalidate(c);
	}

	public static void repaint(Component c)
	{
		invalidate(c);
	}

	public static void redraw(Panel parent, Component c)
	{
		invalidate(c, parent);
	}

	public static void applyAnchor(Component c, Panel parent)
	{
		invalidate(c, parent);
	}

	public static void resetAnchor(Component c, Panel parent)
	{
		invalidate(c, parent);
	}

	// ---------------------------------------------------------------- text nodes and fonts

	public static Font getDefaultFont()
	{
		// Made on first use and shared by every text without a font of its own.
		if (defaultFont == null)
		{
			defaultFont = new Font();
		}
		return defaultFont;
	}

	public static int getLineHeight(Font font)
	{
		return (font == null ? getDefaultFont() : font).face.getHeight();
	}

	public static int fontHeight(Font font)
	{
		return getLineHeight(font);
	}

	// Pixels below the baseline.
	public static int fontDescent(Font font)
	{
		javax.microedition.lcdui.Font f = (font == null ? getDefaultFont() : font).face;
		// The height minus the baseline position gives the pixels under the baseline.
		return f.getHeight() - f.getBaselinePosition();
	}

	// Width of chars[start, end) in font.
	static int charsWidth(short[] chars, int start, int end, Font font)
	{
		javax.microedition.lcdui.Font f = (font == null ? getDefaultFont() : font).face;
		int w = 0;
		for (int i = start; i < end; ++i)
		{
			// Measured with shownChar, as drawn, so the icon codes take the width of the
			// characters that stand for them.
			w += f.charWidth(shownChar(chars[i]));
		}
		return w;
	}

	// The game font's icon glyphs drawn with plain characters: stars full (8308, 8309) and empty (8321), parts.
	static char shownChar(short c)
	{
		// 8310..8313 pick a letter by their offset from 8310. Any other code is drawn as itself.
		return c == 8308 || c == 8309 ? '*' : c == 8321 ? '-' : c >= 8310 && c <= 8313 ? "LRBD".charAt(c - 8310) : (char)c;
	}

	// Width in pixels of the text's widest line.
	public static int textWidth(TextBuffer text, Font font)
	{
		if (text == null || text.chars == null)
		{
			return 0;
		}
		short[] s = text.chars;
		int widest = 0;
		int start = 0;
		for (int i = 0; ; ++i)
		{
			// A line ends at the array's end, a NUL or '\n'. Example: "ab\ncde" gives the wider of
			// the two lines.
			if (i >= s.length || s[i] == 0 || s[i] == '\n')
			{
				int w = charsWidth(s, start, i, font);
				if (w > widest)
				{
					widest = w;
				}
				if (i >= s.length || s[i] == 0)
				{
					return widest;
				}
				start = i + 1;
			}
		}
	}

	public static int measureWidth(TextBuffer text, Font font)
	{
		return textWidth(text, font);
	}

	// Breaks the text into lines no wider than width: a space becomes '\n', a word longer than a line is cut.
	// Returns the number of lines.
	public static int wrap(TextBuffer text, Font font, int width)
	{
		if (text == null || text.chars == null)
		{
			return 0;
		}
		int lines = 1;
		int lineStart = 0;
		int lastSpace = -1;
		// Wrapping stops at the NUL. Text after it is left alone.
		for (int i = 0; i < text.chars.length && text.chars[i] != 0; ++i)
		{
			short c = text.chars[i];
			// An existing line break starts a new line and forgets the last space.
			if (c == '\n')
			{
				lines++;
				lineStart = i + 1;
				lastSpace = -1;
				continue;
			}
			if (c == ' ')
			{
				lastSpace = i;
			}
			// i > lineStart keeps a single character wider than width on its line, so no endless
			// breaks are made.
			if (i > lineStart && charsWidth(text.chars, lineStart, i + 1, font) > width)
			{
				if (lastSpace > lineStart)
				{
					// The space itself becomes the break, so the text keeps its length.
					text.chars[lastSpace] = '\n';
					// The characters after the space up to i go to the new line, and its width is
					// measured from there.
					lineStart = lastSpace + 1;
				}
				else
				{
					// Without a space, the newline goes in before character i, and the text grows
					// by one. The loop then continues with that character.
					GameUtil.insertChar(i, (short)'\n', text);
					lineStart = i + 1;
				}
				lastSpace = -1;
				lines++;
			}
		}
		return lines;
	}

	public static int wrap(TextBuffer text, Font font, short width)
	{
		return wrap(text, font, (int)width);
	}

	public static int wrapText(TextBuffer text, Font font, int width)
	{
		return wrap(text, font, width);
	}

	// Sets the node's text (copy: the node keeps its own copy) and measures its lines.
	public static void setText(TextBuffer text, boolean copy, FrameLayout node)
	{
		// copy = false shares the caller's buffer. Later edits to it need another setText to be
		// measured again.
		node.text = text == null ? null : (copy ? new TextBuffer(text) : text);
		measureLines(node);
		changed();
	}

	public static void setLabelText(TextBuffer text, boolean copy, FrameLayout node)
	{
		setText(text, copy, node);
	}

	public static TextBuffer getText(FrameLayout node)
	{
		return node.text;
	}

	public static TextBuffer labelText(FrameLayout node)
	{
		return getText(node);
	}

	public static void setFont(Font font, FrameLayout node)
	{
		node.font = font;
		measureLines(node);
		changed();
	}

	public static void setLabelFont(Font font, FrameLayout node)
	{
		setFont(font, node);
	}

	// Text style and colour of a Color at once.
	public static void applyStyle(Font style, FrameLayout node)
	{
		setFont(style, node);
		setColor(style.color, node);
	}

	public static void setColor(Font style, FrameLayout node)
	{
		setColor(style.color, node);
	}

	public static void setColor(int rgb, FrameLayout node)
	{
		// One colour replaces any per-line colours set before.
		node.colors = new int[] { rgb };
		node.colorCount = 1;
		changed();
	}

	// Colours of the first count lines (the last one goes on for the lines after).
	public static void setColors(Font[] colors, short count, FrameLayout node)
	{
		// count must not exceed colors.length. A count of 0 leaves drawText with the font's
		// colour.
		int[] rgb = new int[count];
		for (int i = 0; i < count; ++i)
		{
			// no colour: the font's own
			rgb[i] = colors[i] != null ? colors[i].color : (node.font != null ? node.font.color : 0xFFFFFF);
		}
		node.colors = rgb;
		node.colorCount = count;
		changed();
	}

	// Rebuilds lineWidths (and padding, the same array) from the text.
	static void measureLines(FrameLayout node)
	{
		// The lines are counted first so that the array holds exactly one width a line. Null or
		// empty text gives one width of 0.
		int lines = 1;
		short[] s = node.text == null ? null : node.text.chars;
		if (s != null)
		{
			for (int i = 0; i < s.length && s[i] != 0; ++i)
			{
				if (s[i] == '\n')
				{
					lines++;
				}
			}
		}
		short[] widths = new short[lines];
		if (s != null)
		{
			int line = 0;
			int start = 0;
			for (int i = 0; ; ++i)
			{
				if (i >= s.length || s[i] == 0 || s[i] == '\n')
				{
					// widths is sized from the same NUL-and-newline scan, so line never passes its
					// end.
					widths[line++] = (short)charsWidth(s, start, i, node.font);
					if (i >= s.length || s[i] == 0)
					{
						break;
					}
					start = i + 1;
				}
			}
		}
		node.lineWidths = widths;
		// Both names must point at the new array, or padding would keep old widths.
		node.padding = widths;
	}

	// Draws the node's lines with its top left at (x, y) of the current frame, aligned by its mode.
	public static void drawText(FrameLayout node, short x, short y, Surface clip)
	{
		if (node.text == null || node.text.chars == null)
		{
			return;
		}
		Font font = node.font == null ? getDefaultFont() : node.font;
		Graphics g = clip.g;
		g.setFont(font.face);
		short[] s = node.text.chars;
		int lineHeight = font.face.getHeight();
		int line = 0;
		int start = 0;
		for (int i = 0; ; ++i)
		{
			if (i >= s.length || s[i] == 0 || s[i] == '\n')
			{
				// An empty line draws nothing, but the next line still moves down one line height.
				if (i > start)
				{
					char[] chars = new char[i - start];
					for (int k = 0; k < chars.length; ++k)
					{
						chars[k] = shownChar(s[start + k]);
					}
					int rgb = font.color;
					if (node.colors != null && node.colorCount > 0)
					{
						// Lines past colorCount take the last colour.
						rgb = node.colors[line < node.colorCount ? line : node.colorCount - 1];
					}
					// Guarded because the text may have changed since the widths were measured.
					int lineWidth = line < node.lineWidths.length ? node.lineWidths[line] : 0;
					int left = x;
					if (node.mode == 1)
					{
						// Centred: width 100 and a 60-pixel line start 20 pixels in.
						left += (node.width - lineWidth) / 2;
					}
					else if (node.mode == 2)
					{
						left += node.width - lineWidth;
					}
					g.setColor(rgb);
					// Node coordinates plus the clip's translation give screen coordinates for
					// lcdui.
					g.drawChars(chars, 0, chars.length, left + clip.translateX, y + line * lineHeight + clip.translateY,
							Graphics.TOP | Graphics.LEFT);
				}
				if (i >= s.length || s[i] == 0)
				{
					return;
				}
				start = i + 1;
				line++;
			}
		}
	}

	// ---------------------------------------------------------------- lists

	// The list's items live in its anchor (the viewport) when it has one, else in the list itself.
	static Panel viewOf(ListContainer list)
	{
		// All item positions, parenting and scrolling go through the view, never through the list
		// directly.
		return list.anchor != null ? list.anchor : list;
	}

	// Puts item at index of the list (the items after it move one on) and lays the list out again.
	public static void insertItem(ListContainer list, Component item, int index)
	{
		// The arrays grow before the shift, so the arraycopy below has room. Growth is to 2n + 4
		// places.
		setCapacity(list.items == null || list.count == list.items.length ? list.count * 2 + 4 : list.items.length, list);
		if (index < 0 || index > list.count)
		{
			// An index out of range appends the item.
			index = list.count;
		}
		System.arraycopy(list.items, index, list.items, index + 1, list.count - index);
		// The gaps move with their items, so each item keeps the gap before it.
		System.arraycopy(list.gaps, index, list.gaps, index + 1, list.count - index);
		list.items[index] = item;
		list.gaps[index] = 0;
		list.count++;
		// This moves the item from any earlier parent into the view.
		setParent(viewOf(list), item);
		refresh(list);
	}

	// SlotTable's name: its song rows can be chosen
	public static void insert(ListContainer list, Component item, int index)
	{
		// The row is made selectable before it joins the list.
		setSelectable(true, item);
		insertItem(list, item, index);
	}

	// Stacks the items along the list's axis in their order, keeps the selection in range, updates the arrows.
	public static void refresh(ListContainer list)
	{
		Panel view = viewOf(list);
		// The viewport joins the list on first layout. setParent put it last, so the others shift
		// up one and it takes slot 0, under the arrows.
		if (view != list && view.parent == null)
		{
			// the viewport is the list's first node
			setParent(list, view);
			System.arraycopy(list.children, 0, list.children, 1, list.childCount - 1);
			list.children[0] = view;
		}
		// arrows from the pack go on the list, beside its viewport (they do not scroll)
		if (view != list && list.firstBar != null && list.firstBar.parent == null)
		{
			setParent(list, list.firstBar);
		}
		if (view != list && list.secondBar != null && list.secondBar.parent == null)
		{
			setParent(list, list.secondBar);
		}
		short pos = 0;
		short widest = 0;
		// Items are placed in scrolled coordinates, so a relayout keeps the current scroll.
		short scrolled = list.vertical ? view.scrollY : view.scrollX;
		for (int i = 0; i < list.count; ++i)
		{
			Component item = list.items[i];
			if (item.parent != view)
			{
				setParent(view, item);
			}
			// Gaps may be missing or shorter than the items. A missing gap counts as 0.
			if (list.gaps != null && i < list.gaps.length)
			{
				pos += list.gaps[i];
			}
			if (list.vertical)
			{
				// A vertical list sets only y. Each item keeps its own x, and a horizontal list
				// keeps y.
				setPosition(item.x, (short)(pos - scrolled), item);
				pos += item.height;
				widest = item.width > widest ? item.width : widest;
			}
			else
			{
				setPosition((short)(pos - scrolled), item.y, item);
				pos += item.width;
				widest = item.height > widest ? item.height : widest;
			}
		}
		// a list without a size of its own takes the size of its items
		if (view.width == 0 && view.height == 0)
		{
			setSize(list.vertical ? widest : pos, list.vertical ? pos : widest, view);
			// An outer list without a size of its own also takes the view's size.
			if (view != list && list.width == 0 && list.height == 0)
			{
				setSize(view.width, view.height, list);
			}
		}
		// Selection past the end goes to the last item, and -1 with items goes to 0. An empty list
		// ends at -1.
		if (list.selectedIndex >= list.count || (list.selectedIndex < 0 && list.count > 0))
		{
			list.selectedIndex = list.selectedIndex < 0 ? 0 : list.count - 1;
		}
		list.updateArrows();
		changed();
	}

	public static Glyph getItem(int index, ListContainer list)
	{
		if (index < 0 || index >= list.count)
		{
			return null;
		}
		// The items must be Glyphs, or the cast throws.
		return (Glyph)list.items[index];
	}

	public static Glyph itemAt(int index, ListContainer list)
	{
		return getItem(index, list);
	}

	public static Glyph getEntry(int index, ListContainer list)
	{
		return getItem(index, list);
	}

	public static Component firstItem(ListContainer list)
	{
		return list.count > 0 ? list.items[0] : null;
	}

	public static Component lastItem(ListContainer list)
	{
		return list.count > 0 ? list.items[list.count - 1] : null;
	}

	// Selects item index: scroll brings it into view, notify sends the list's selection event (-111).
	public static void select(int index, boolean notify, boolean smooth, boolean scroll, ListContainer list)
	{
		if (list.count == 0)
		{
			// An empty list has no selection.
			list.selectedIndex = -1;
			return;
		}
		if (index < 0)
		{
			// Out-of-range indices wrap when the list loops and are clamped otherwise. Example: 5
			// items, index -1 looping gives 4.
			index = list.looping ? list.count - 1 : 0;
		}
		else if (index >= list.count)
		{
			index = list.looping ? 0 : list.count - 1;
		}
		list.selectedIndex = index;
		if (scroll)
		{
			short[] offset = new short[2];
			Panel view = viewOf(list);
			// The list scrolls only when the item sticks out. Its start edge aligns if it is
			// before the view, its end edge if after. A fully visible item does not move.
			measureOffset(offset, list.items[index], false, view);
			if ((list.vertical ? offset[1] : offset[0]) < 0)
			{
				scrollTo(list.items[index], false, view);
			}
			else
			{
				measureOffset(offset, list.items[index], true, view);
				if ((list.vertical ? offset[1] : offset[0]) > 0)
				{
					scrollTo(list.items[index], true, view);
				}
			}
			list.updateArrows();
		}
		changed();
		if (notify)
		{
			// The selection event starts at the list and bubbles up.
			dispatch(list, -111, 0, list);
		}
	}

	public static void selectItem(ListContainer list, int index)
	{
		select(index, true, false, true, list);
	}

	// Offset of the item's edges from the visible area of view (view coordinates, after scrolling):
	// end false: item left/top minus view left/top (negative: it sticks out before);
	// end true: item right/bottom minus view right/bottom (positive: it sticks out after).
	public static void measureOffset(short[] offset, Component item, boolean end, Panel view)
	{
		if (item == null || view == null)
		{
			offset[0] = 0;
			offset[1] = 0;
			return;
		}
		int x = 0;
		int y = 0;
		// Positions are summed up to the view. An item outside the view gets its position relative
		// to the root.
		for (Component c = item; c != null && c != view; c = c.parent)
		{
			x += c.x;
			y += c.y;
		}
		if (end)
		{
			// The far edge relative to the view's size: positive means it sticks out past the end.
			offset[0] = (short)(x + item.width - view.width);
			offset[1] = (short)(y + item.height - view.height);
		}
		else
		{
			offset[0] = (short)x;
			offset[1] = (short)y;
		}
	}

	// Scrolls the view's content by (dx, dy) (not before its start): its children move the other way.
	public static void scrollBy(short dx, short dy, Panel view)
	{
		// Scrolling stops at 0 but has no upper limit. Callers keep the content's far end in
		// range.
		int nx = view.scrollX + dx < 0 ? 0 : view.scrollX + dx;
		int ny = view.scrollY + dy < 0 ? 0 : view.scrollY + dy;
		// Children move by the real change after clamping, not by the request.
		int mx = nx - view.scrollX;
		int my = ny - view.scrollY;
		for (int i = 0; i < view.childCount; ++i)
		{
			Component c = view.children[i];
			// a list that is its own view moves its items only (another node on it, e.g. GameScreen's lock, stays)
			if (view instanceof ListContainer && !holds((ListContainer)view, c))
			{
				continue;
			}
			// The fields are set directly, and changed() is called once after the loop instead of
			// for every child.
			c.x -= mx;
			c.y -= my;
		}
		view.scrollX = (short)nx;
		view.scrollY = (short)ny;
		changed();
	}

	static boolean holds(ListContainer list, Component c)
	{
		for (int i = 0; i < list.count; ++i)
		{
			if (list.items[i] == c)
			{
				return true;
			}
		}
		return false;
	}

	// Scrolls view so that item shows: at the view's end edge (toEnd) or its start edge.
	public static void scrollTo(Component item, boolean toEnd, Panel view)
	{
		short[] offset = new short[2];
		measureOffset(offset, item, toEnd, view);
		// The measured offset is the scroll needed. An item top at -30 scrolls by -30, bringing it
		// to the top edge.
		scrollBy(offset[0], offset[1], view);
	}

	// Arrow glyphs of a list: enabled when it can scroll; pressed while a key is held.
	public static void setArrowState(boolean enabled, boolean pressed, boolean refresh, Glyph arrow)
	{
		if (arrow == null)
		{
			return;
		}
		// Enabled is stored in selectable.
		arrow.selectable = enabled;
		arrow.pressed = pressed;
		if (refresh)
		{
			invalidate(arrow);
		}
	}

	public static void pressArrow(boolean held, Glyph arrow)
	{
		setArrowState(arrow.selectable, held, true, arrow);
	}

	public static void showArrow(boolean shown, Glyph arrow)
	{
		setVisible(shown, arrow);
	}

	public static int selectedIndex(ListContainer list)
	{
		return list.selectedIndex;
	}

	// The selected one of the list's items (items is the list's array), or null.
	public static Widget getSelected(Component[] items, ListContainer list)
	{
		int i = list.selectedIndex;
		// Out of range, or not a Widget, gives null.
		if (items == null || i < 0 || i >= list.count || !(items[i] instanceof Widget))
		{
			return null;
		}
		return (Widget)items[i];
	}

	// Index of the entry that sends command, or -1.
	public static int findCommand(ListContainer list, int command)
	{
		for (int i = 0; i < list.count; ++i)
		{
			// Non-Glyph items and Glyphs with other commands are passed over. The first match
			// wins.
			if (list.items[i] instanceof Glyph && ((Glyph)list.items[i]).command == command)
			{
				return i;
			}
		}
		return -1;
	}

	// Takes entry index out of the list.
	public static void removeCommand(ListContainer list, int index)
	{
		if (index >= 0 && index < list.count)
		{
			removeItem(list, list.items[index]);
		}
	}

	// Takes item out of the list (and out of the tree).
	public static void removeItem(ListContainer list, Component item)
	{
		for (int i = 0; i < list.count; ++i)
		{
			if (list.items[i] == item)
			{
				// This only ensures a gaps array as long as items, since gaps may still be null.
				setCapacity(list.count, list);
				System.arraycopy(list.items, i + 1, list.items, i, list.count - i - 1);
				System.arraycopy(list.gaps, i + 1, list.gaps, i, list.count - i - 1);
				list.items[--list.count] = null;
				setParent(null, item);
				// A selection after the removed item moves down with it. Removing the selected
				// middle item leaves the next item selected.
				if (list.selectedIndex > i || list.selectedIndex >= list.count)
				{
					list.selectedIndex--;
				}
				refresh(list);
				return;
			}
		}
	}

	// Empties the list: its items leave the tree, the selection and the scroll go back to the start.
	public static void removeAll(ListContainer list)
	{
		for (int i = 0; i < list.count; ++i)
		{
			// Items already moved out of the view elsewhere stay where they are.
			if (list.items[i].parent == viewOf(list))
			{
				setParent(null, list.items[i]);
			}
			list.items[i] = null;
		}
		list.count = 0;
		list.selectedIndex = -1;
		Panel view = viewOf(list);
		// The view scrolls back to 0. With the items gone, only the view's other children move.
		scrollBy((short)-view.scrollX, (short)-view.scrollY, view);
		refresh(list);
	}

	public static void clear(ListContainer list)
	{
		removeAll(list);
	}

	// Room for capacity items (and their gaps).
	public static void setCapacity(int capacity, ListContainer list)
	{
		// The arrays never shrink.
		if (list.items == null || list.items.length < capacity)
		{
			Component[] grown = new Component[capacity];
			if (list.items != null)
			{
				System.arraycopy(list.items, 0, grown, 0, list.count);
			}
			list.items = grown;
		}
		// The gaps follow the items' length, and old gaps are kept.
		if (list.gaps == null || list.gaps.length < list.items.length)
		{
			short[] gaps = new short[list.items.length];
			if (list.gaps != null)
			{
				System.arraycopy(list.gaps, 0, gaps, 0, list.gaps.length);
			}
			list.gaps = gaps;
		}
		list.capacity = list.items.length;
	}

	// Empties the list and makes room for count items (filled by setItem).
	public static void setItemCount(int count, ListContainer list)
	{
		// The list is emptied first, so setItem fills it from index 0.
		removeAll(list);
		setCapacity(count, list);
	}

	// Puts item at index: in place of the item there, or added at the end.
	public static void setItem(ListContainer list, Component item, int index)
	{
		// An index at or past count appends at the end, not at the index.
		if (index < list.count)
		{
			Component old = list.items[index];
			if (old != item)
			{
				setParent(null, old);
				list.items[index] = item;
				setParent(viewOf(list), item);
				refresh(list);
			}
		}
		else
		{
			insertItem(list, item, list.count);
		}
	}

	// Inserts item at index with gap pixels before it.
	public static void place(ListContainer list, Component item, int index, int gap)
	{
		// An item already in the list is removed first, so it never appears twice.
		for (int i = 0; i < list.count; ++i)
		{
			if (list.items[i] == item)
			{
				removeItem(list, item);
				break;
			}
		}
		insertItem(list, item, index);
		// The gap goes to the inserted index, clamped to the last item.
		list.gaps[index > list.count - 1 ? list.count - 1 : index] = (short)gap;
		refresh(list);
	}

	public static void insert(ListContainer list, Component item, int index, int gap)
	{
		place(list, item, index, gap);
	}

	// Finishes a list built by a screen: laid out, first item selected and in view.
	public static void bind(ListContainer list, Panel screen)
	{
		refresh(list);
		if (list.count > 0)
		{
			// An existing selection is kept. It is brought into view without a selection event.
			select(list.selectedIndex < 0 ? 0 : list.selectedIndex, false, false, true, list);
		}
	}

	public static void bindList(ListContainer list, Panel screen)
	{
		bind(list, screen);
	}

	// With active false the list's arrows are hidden; with true they show where it can scroll.
	public static void setActive(boolean active, ListContainer list)
	{
		if (active)
		{
			list.updateArrows();
		}
		else
		{
			showArrow(false, list.firstBar);
			showArrow(false, list.secondBar);
		}
	}

	// Horizontal (mode 1) or vertical (0) stacking.
	public static void setLayoutMode(ListContainer list, int mode)
	{
		// Any mode other than 0 stacks horizontally.
		list.vertical = mode == 0;
		refresh(list);
	}

	// The tab list goes into the scene's header row.
	public static void linkHeader(ListContainer list, Glyph header)
	{
		if (list != null && header != null)
		{
			setParent(header, list);
		}
	}

	// The scroller shows frame 0 of the sheet (and takes its size when it has none).
	public static void setSprite(SpriteSheet sheet, Scroller scroller)
	{
		scroller.sprite = sheet;
		// A frame takes 8 shorts, with [2] its width and [3] its height. The size is taken only
		// when the scroller has no width.
		if (sheet != null && sheet.frameData != null && sheet.frameData.length >= 8 && scroller.width == 0)
		{
			setSize(sheet.frameData[2], sheet.frameData[3], scroller);
		}
		changed();
	}

	// ---------------------------------------------------------------- the lists of a scene (one per tab)

	public static LineLayout layoutAt(int index, SceneView scene)
	{
		if (scene.slots == null || index < 0 || index >= scene.slots.length)
		{
			return null;
		}
		return scene.slots[index];
	}

	public static LineLayout findList(int index, SceneView scene)
	{
		return layoutAt(index, scene);
	}

	public static LineLayout getLayout(int index, SceneView scene)
	{
		return layoutAt(index, scene);
	}

	public static Scroller getList(int index, SceneView scene)
	{
		return (Scroller)layoutAt(index, scene);
	}

	// Lays the shown list of the scene out again.
	public static void relayout(SceneView scene)
	{
		// The tab list's selection picks the list. A scene without one shows list 0.
		LineLayout list = layoutAt(scene.list == null ? 0 : scene.list.selectedIndex, scene);
		if (list != null)
		{
			refresh(list);
		}
	}

	// Index of the first selectable item after from in direction (1 or -1), round the end when the list
	// loops; -1 when there is none.
	public static int nextSelectable(int from, int direction, ListContainer list)
	{
		int i = from;
		// At most count steps make one full round. With looping, the start index itself can be
		// returned last. Example: 3 items, from 1, direction 1 tries 2, 0, 1.
		for (int n = 0; n < list.count; ++n)
		{
			i += direction;
			if (i < 0 || i >= list.count)
			{
				if (!list.looping)
				{
					return -1;
				}
				i = i < 0 ? list.count - 1 : 0;
			}
			// Hidden items are passed over as well as unselectable ones.
			if (list.items[i].selectable && list.items[i].visible)
			{
				return i;
			}
		}
		return -1;
	}

	// A menu's rows are Items.
	public static Item itemAt(int index, ItemList menu)
	{
		return (Item)getItem(index, menu);
	}

	// Selects item index of the scene's shown list.
	public static void select(int index, SceneView scene)
	{
		LineLayout list = layoutAt(scene.list == null ? 0 : scene.list.selectedIndex, scene);
		if (list != null)
		{
			select(index, true, false, true, list);
		}
	}

	// ---------------------------------------------------------------- images

	public static void setImage(Image image, ImageView view)
	{
		view.image = image;
		changed();
	}

	// Shows frame index of the node's image (frames lie side by side, each as wide as the node).
	public static void setFrame(int frame, ImageView view)
	{
		// No range check. A frame past the image draws nothing (drawRegion clips it away).
		view.frame = frame;
		changed();
	}

	// The lane lines take the colour of the frame (0 normal, 1 hit, 2 overdrive).
	public static void setFrame(int frame, TimedSprite lines)
	{
		setFrame(frame, (ImageView)lines);
		// An unknown frame falls back to the normal colour.
		lines.frameData = laneColors[frame < laneColors.length ? frame : 0];
	}

	public static void setIconFrame(int frame, ImageView view)
	{
		setFrame(frame, view);
	}

	// The lcdui image of an image, or null (no pixels).
	public static javax.microedition.lcdui.Image lcdImage(Image image)
	{
		// Only an ImageResource carries lcdui pixels. Any other Image draws nothing.
		if (image instanceof ImageResource)
		{
			return ((ImageResource)image).image;
		}
		return null;
	}

	// Draws the w x h region at (sx, sy) of image with its top left at (x, y) of the current frame.
	public static void drawRegion(Image image, int sx, int sy, int w, int h, int x, int y, int transform, Surface clip)
	{
		javax.microedition.lcdui.Image img = lcdImage(image);
		if (img == null || w <= 0 || h <= 0)
		{
			return;
		}
		// The source region is cut to the image. Example: image 100 wide, sx 80, w 40 gives w =
		// 20.
		if (sx + w > img.getWidth())
		{
			w = img.getWidth() - sx;
		}
		if (sy + h > img.getHeight())
		{
			h = img.getHeight() - sy;
		}
		// lcdui's drawRegion throws IllegalArgumentException for a region outside the image, so
		// such a region is skipped.
		if (sx < 0 || sy < 0 || w <= 0 || h <= 0)
		{
			return;
		}
		clip.g.drawRegion(img, sx, sy, w, h, transform, x + clip.translateX, y + clip.translateY, Graphics.TOP | Graphics.LEFT);
	}

	// Draws an image node's current frame at its place.
	public static void drawImage(ImageView view, Surface clip)
	{
		Image image = view.image;
		if (image == null)
		{
			return;
		}
		// A node without a size shows the whole image. Frame n starts n node widths in.
		int w = view.width > 0 ? view.width : image.width;
		int h = view.height > 0 ? view.height : image.height;
		drawRegion(image, view.frame * w, 0, w, h, view.x, view.y, 0, clip);
	}

	// ---------------------------------------------------------------- graphics context

	// Makes the context over g for a screen of width x height and paints the tree from root.
	public static void drawTree(Graphics g, Component root, int width, int height)
	{
		Clip clip = new Clip(g, width, height);
		// The clip starts as the whole screen. Nodes narrow it with setClip.
		g.setClip(0, 0, width, height);
		root.draw(clip);
	}

	// Clip left and top in the current frame.
	public static short getClipX(Surface clip)
	{
		// The clip is stored in screen coordinates. Subtracting the translation gives the node's
		// frame.
		return (short)(clip.clipX - clip.translateX);
	}

	public static short getClipY(Surface clip)
	{
		return (short)(clip.clipY - clip.translateY);
	}

	// Sets the clip to the rectangle (current frame coordinates).
	public static void setClip(short x, short y, short width, short height, Surface clip)
	{
		// The clip is stored in screen coordinates so that nested frames can read it back.
		clip.clipX = (short)(x + clip.translateX);
		clip.clipY = (short)(y + clip.translateY);
		clip.clipWidth = width;
		clip.clipHeight = height;
		clip.g.setClip(clip.clipX, clip.clipY, width, height);
	}

	public static void fillRect(short x, short y, short width, short height, int rgb, Surface clip)
	{
		clip.g.setColor(rgb);
		clip.g.fillRect(x + clip.translateX, y + clip.translateY, width, height);
	}

	// A line from (x1, y1) to (x2, y2) in the colour rgb = {r, g, b}.
	public static void drawLine(short x1, short y1, short x2, short y2, short[] rgb, Surface clip)
	{
		if (rgb == null)
		{
			return;
		}
		// Each component is masked to 0..255, as lcdui's setColor(r, g, b) requires.
		clip.g.setColor(rgb[0] & 0xFF, rgb[1] & 0xFF, rgb[2] & 0xFF);
		clip.g.drawLine(x1 + clip.translateX, y1 + clip.translateY, x2 + clip.translateX, y2 + clip.translateY);
	}

	public static void drawTile(short x1, short y1, short x2, short y2, short[] rgb, Surface clip)
	{
		drawLine(x1, y1, x2, y2, rgb, clip);
	}

	// Width of frame index of the sheet.
	public static short frameWidth(int index, SpriteSheet sheet)
	{
		// Frames take 8 shorts each, so frame index starts at index * 8.
		return sheet.frameData[(index << 3) + 2];
	}

	// Draws frame index of the sheet into the box (x, y, width, height): flipped as asked, repeated across
	// the box's width (tileX) or height (tileY), else once at its top left.
	public static void drawFrame(int index, Surface clip, short x, short y, short width, short height,
			boolean flipX, boolean flipY, boolean tileX, boolean tileY, SpriteSheet sheet)
	{
		short[] f = sheet.frameData;
		int base = index << 3;
		// A frame past the data draws nothing.
		if (f == null || base + 8 > f.length)
		{
			return;
		}
		int sx = f[base];
		int sy = f[base + 1];
		int fw = f[base + 2];
		int fh = f[base + 3];
		// f[base + 4] is the sheet image the frame is cut from. An empty frame or a bad image
		// index draws nothing.
		if (fw <= 0 || fh <= 0 || sheet.images == null || f[base + 4] >= sheet.images.length)
		{
			return;
		}
		Image image = sheet.images[f[base + 4]];
		int transform = Sprite.TRANS_NONE;
		// Both flips make a 180-degree turn. A vertical flip alone is a mirror plus a 180-degree
		// turn.
		if (flipX && flipY)
		{
			transform = Sprite.TRANS_ROT180;
		}
		else if (flipX)
		{
			transform = Sprite.TRANS_MIRROR;
		}
		else if (flipY)
		{
			transform = Sprite.TRANS_MIRROR_ROT180;
		}
		// Without tiling, one copy is drawn. With tiling, the last copy is cut to the box.
		// Example: box 50, frame 20 gives 20 + 20 + 10.
		int right = tileX ? x + width : x + fw;
		int bottom = tileY ? y + height : y + fh;
		for (int ty = y; ty < bottom; ty += fh)
		{
			for (int tx = x; tx < right; tx += fw)
			{
				int w = right - tx < fw ? right - tx : fw;
				int h = bottom - ty < fh ? bottom - ty : fh;
				drawRegion(image, sx, sy, w, h, tx, ty, transform, clip);
			}
		}
	}

	// ---------------------------------------------------------------- buttons, popups, notices

	public static void setIcon(Image icon, Button button)
	{
		button.icon = icon;
		changed();
	}

	// The frame image (if any) filling the button, then the icon centred on it.
	public static void drawButton(Button button, Surface clip)
	{
		// the focused button shows its fill
		if (button.fillColor != -1 && stage.root != null && focused(stage.root) == button)
		{
			fillRect(button.x, button.y, button.width, button.height, button.fillColor, clip);
		}
		// A frame index past the array, or a null frame, leaves the frame out.
		if (button.frames != null && button.frame < button.frames.length && button.frames[button.frame] != null)
		{
			Image frame = button.frames[button.frame];
			drawRegion(frame, 0, 0, frame.width, frame.height, button.x, button.y, 0, clip);
		}
		if (button.icon != null)
		{
			Image icon = button.icon;
			// The icon is centred in the button's box, whatever its size.
			drawRegion(icon, 0, 0, icon.width, icon.height, button.x + (button.width - icon.width) / 2,
					button.y + (button.height - icon.height) / 2, 0, clip);
		}
	}

	// Shows the popup over the node it is attached to, with its background under it.
	public static void openPopup(Popup popup)
	{
		Drawable back = popup.background;
		// The background always fills the whole popup.
		setBounds((short)0, (short)0, popup.width, popup.height, back);
		// a marker in the highlight colour on its node
		popup.fillColor = 0xffcc00;
		if (back.parent != popup)
		{
			setParent(popup, back);
		}
		// The background is moved last first, so the shift below moves every other child up one
		// and frees slot 0.
		bringToFront(back, popup);
		if (popup.childCount > 1)
		{
			// the background goes under the popup's other nodes
			System.arraycopy(popup.children, 0, popup.children, 1, popup.childCount - 1);
			popup.children[0] = back;
		}
		setVisible(true, popup);
	}

	public static void closePopup(Popup popup)
	{
		setVisible(false, popup);
	}

	// A popup is as high as a line of its font and as wide as it is high.
	public static void setFont(Font font, Popup popup)
	{
		// The popup is square, as wide as one line of the font is high.
		short h = (short)getLineHeight(font);
		setSize(h, h, popup);
	}

	public static void startElement(Element e)
	{
		e.state = 1;
		e.active = true;
		setVisible(true, e);
		invalidate(e);
	}

	public static void stopNotice(Element e)
	{
		e.state = 0;
		setVisible(false, e);
	}

	// ---------------------------------------------------------------- rectangles

	public static void copyRect(Rect src, Rect dst)
	{
		dst.x = src.x;
		dst.y = src.y;
		dst.width = src.width;
		dst.height = src.height;
	}

	// Places c over parent: at its origin, with its size.
	public static void syncWithParent(Component c, Panel parent)
	{
		if (parent != null)
		{
			setBounds((short)0, (short)0, parent.width, parent.height, c);
		}
	}

	// ---------------------------------------------------------------- keyframe tracks (CurveSampler)
	// data: [0] key count, [1] values per key, [2] interpolation (>2 linear in time), [4] time shift,
	// [5] 1 to interpolate, [6] period (0: no loop); key times from [8], then the values key by key.

	// Index of the last key at or before time (0 if none).
	public static int findKey(int time, short[] data)
	{
		// The scan keeps the last key whose time is reached, so keys must be in ascending time.
		// Before the first key, 0 is returned.
		int n = data[0];
		int found = 0;
		for (int i = 0; i < n; ++i)
		{
			// Key times are stored shifted right by data[4]. Stored 10 with shift 4 is time 160.
			if ((data[8 + i] << data[4]) <= time)
			{
				found = i;
			}
		}
		return found;
	}

	// Key index as stored: wrapped round when the track loops, else the last key.
	public static int keySlot(int index, short[] data)
	{
		int n = data[0];
		if (index < n)
		{
			return index;
		}
		// A looping track wraps, and one that does not loop stays on its last key. Example: 5
		// keys, index 7 gives 2 looping, else 4.
		return data[6] != 0 ? index % n : n - 1;
	}

	// Copies the values of key index into out[offset..].
	public static void readKey(int index, int[] out, int offset, short[] data)
	{
		int key = keySlot(index, data);
		int per = data[1];
		// Values start after the 8 header shorts and the n key times. Example: n = 3, per = 2, key
		// 1 gives base 13.
		int base = 8 + data[0] + key * per;
		for (int i = 0; i < per; ++i)
		{
			out[offset + i] = data[base + i];
		}
	}

	// Copies values[from .. from+3] of the track to values[to .. to+3].
	public static void shiftValues(int to, int from, Track track)
	{
		System.arraycopy(track.values, from, track.values, to, 4);
	}

	// ---------------------------------------------------------------- misc nodes

	// Saved screen regions (SaveSnapshot registers itself).
	public static java.util.Vector snapshots = new java.util.Vector();

	public static void register(SaveSnapshot snapshot)
	{
		snapshots.addElement(snapshot);
	}

	// The action a button of the pair runs: a key binding of its own.
	public static Action callbackFor(ButtonPair pair)
	{
		// A new Action each call. Nothing is stored on the pair.
		return new Action();
	}

	// Position of c on the screen (its parents' places added).
	public static int getY(Component c)
	{
		int y = 0;
		// Every y up to the root is added, the root's own included.
		for (; c != null; c = c.parent)
		{
			y += c.y;
		}
		return y;
	}

	// Shows image on node (an image node's image, a button's icon); owner is the panel it is shown in.
	public static void setIcon(Panel node, Image image, Panel owner)
	{
		if (node instanceof ImageView)
		{
			setImage(image, (ImageView)node);
		}
		else if (node instanceof Button)
		{
			setIcon(image, (Button)node);
		}
		// Both kinds of node are repainted. Any other kind only repaints.
		invalidate(node, owner);
	}

	// ---------------------------------------------------------------- node states

	// Shown: its flag is set and it hangs in a tree.
	public static boolean isVisible(Component c)
	{
		// Only the node's own flag and its parent are checked, not whether an ancestor is hidden.
		return c != null && c.visible && c.parent != null;
	}

	// Sets the state of a widget; on another panel, of every widget below it.
	public static void setState(int state, Panel node)
	{
		// Widgets and Elements take the state themselves. Other panels pass it down to their child
		// panels, and plain nodes are skipped.
		if (node instanceof Widget)
		{
			((Widget)node).state = state;
		}
		else if (node instanceof Element)
		{
			((Element)node).state = state;
		}
		else
		{
			for (int i = 0; i < node.childCount; ++i)
			{
				if (node.children[i] instanceof Panel)
				{
					setState(state, (Panel)node.children[i]);
				}
			}
		}
		changed();
	}

	// An entry that cannot be chosen is passed over by focus moves.
	public static void setEnabled(boolean enabled, Glyph entry)
	{
		setSelectable(enabled, entry);
		invalidate(entry);
	}

	// Lays the first count icons out side by side in the frame (null entries leave their place empty).
	public static void setIcons(Icon[] icons, short count, Panel frame)
	{
		// Each icon is centred in a slot of width / count. Example: width 90, icon 20 wide gives x
		// 5, 35, 65. A count of 0 places nothing.
		int step = count > 0 ? frame.width / count : 0;
		for (int i = 0; i < count; ++i)
		{
			Icon icon = icons[i];
			if (icon != null)
			{
				setParent(frame, icon);
				setPosition((short)(i * step + (step - icon.width) / 2), (short)((frame.height - icon.height) / 2), icon);
			}
		}
	}

	// Moves c to the rectangle's place (move) and gives it the rectangle's size (when it has one).
	public static void applyBounds(Rect r, boolean move, Component c)
	{
		if (move)
		{
			setPosition(r.x, r.y, c);
		}
		// A rectangle without a size moves the node only.
		if (r.width > 0 && r.height > 0)
		{
			setSize(r.width, r.height, c);
		}
	}

	// ---------------------------------------------------------------- on-screen keys (Keypad)

	// Pack elements of a keypad's keys in its screen's pack: KEYPAD_FIRST + i is key i (a Button).
	public static final int KEYPAD_FIRST = 6;
	public static final int KEYPAD_KEYS = 3;

	public static void loadKeypad(Reader pack, Keypad keypad)
	{
		keypad.buttons = new Button[KEYPAD_KEYS];
		for (int i = 0; i < KEYPAD_KEYS; ++i)
		{
			// A missing pack element gets a blank Button, so buttons never holds nulls.
			Object e = GameUtil.elementAt(pack, KEYPAD_FIRST + i);
			Button b = e instanceof Button ? (Button)e : new Button();
			keypad.buttons[i] = b;
			setParent(keypad, b);
		}
		// Every key starts up (frame 0).
		resetKeypad(keypad);
	}

	public static void resetKeypad(Keypad keypad)
	{
		if (keypad.buttons != null)
		{
			for (int i = 0; i < keypad.buttons.length; ++i)
			{
				release(keypad.buttons[i]);
			}
		}
	}

	public static void releaseKeypad(Keypad keypad)
	{
		if (keypad.buttons != null)
		{
			for (int i = 0; i < keypad.buttons.length; ++i)
			{
				// The keys leave the tree before the array is dropped.
				setParent(null, keypad.buttons[i]);
			}
			keypad.buttons = null;
		}
	}

	// Key looks: frame 0 up, 1 held down, 2 struck (a hit).
	public static void press(Button b)
	{
		b.pressed = true;
		b.frame = 1;
		invalidate(b);
	}

	public static void release(Button b)
	{
		b.pressed = false;
		b.frame = 0;
		invalidate(b);
	}

	public static void pulse(Button b)
	{
		b.frame = 2;
		invalidate(b);
	}

	/*
	 * Facade part TEXT: texts (TextBuffer / short[]), resource packs and their elements, readers, the record store.
	 *
	 * RESOURCE PACKS
	 * A resource id names a file under src/main/resources/res/ (loaded with getResourceAsStream("/res/...")):
	 *   ids n*32768+n (n < 100, e.g. 786456 = 24)  -> res/<n>.txt        (786456 -> res/24.txt)
	 *   any other id (the negative localized ones)  -> res/<id>.txt       (-2143846307 -> res/-2143846307.txt)
	 * A missing file is an empty pack (every element null).
	 *
	 * A pack file is UTF-8 text made of tokens separated by white space:
	 *   numbers    12  -3  0x7f00ff
	 *   strings    "Hello \"you\"\n"  (escapes \" \\ \n and backslash-u XXXX)
	 *   words      class names of the type table below, and null
	 *   # starts a comment up to the end of the line (where a token may start)
	 *   @<index>   starts element <index> of the pack; the element's object follows.
	 * Elements may come in any order; indices not written are null. An object is a type then its fields:
	 *   "text"                        a text (TextBuffer); a string where a type is expected is a text
	 *   int <n>                       an Integer (code 2)
	 *   shorts <count> <v>...         a short[] (code 3)
	 *   image "file.png" <w> <h>      an ImageResource, the PNG res/file.png; a missing file gives a blank w x h image (code 4)
	 *   data "file"                   a ByteString over the raw bytes of res/file, ISO-8859-1 (code 5): catalog text, MIDI
	 *   png header <w> <h> <format> <count> <b>...
	 *                                 an image given inline: its PNG bytes (a RecordReader, code 13; for scripts)
	 *   header <w> <h> <format>       an ImageHeader (code 21)
	 *   bytes <count> <b>...          a byte[] (code 33); count -1 is null
	 *   <Class> <fields>              an object made with new Class() and filled by its readFields(Reader): the fields are
	 *                                 those that readFields reads, in order (Component: id x y width height visible
	 *                                 selectable flags; Panel adds background floating childCount, then each child as an
	 *                                 object). Classes: the nodes Component Panel Glyph Group (text node) Picture (image
	 *                                 node) Scroller (list) Button Item Element Notice Toggle InputWidget Keypad HudElement
	 *                                 Popup Tooltip ScrollBar TitleBar, and Color (= Font) SpriteSheet Layout Animation
	 *                                 Tween Sequence Action
	 *   null                          no object
	 *   ref <index>                   element <index> of the same pack, that one object (e.g. a list in its tab) (code 14)
	 * Type codes (numbers may stand for the words): 1 text, 2 int, 3 shorts, 4 image, 5 data, 6 Color, 7 SpriteSheet,
	 * 8 Layout, 9 Animation, 10 Tween, 11 Sequence, 12 Action, 13 png, 21 header, 33 bytes, 66 Button, 67 Component, 68 Panel,
	 * 69 Element, 71 Group, 72 HudElement, 73 InputWidget, 75 Keypad, 78 Notice, 80 Picture, 83 Scroller, 84 Toggle,
	 * 85 Popup, 97 Glyph, 98 TitleBar, 105 Item, 115 ScrollBar, 116 Tooltip (see typeNames/typeCodes).
	 * readObject(type, dynamic, shared, reader): dynamic = the stream names the type (else the object is of `type`);
	 * shared = the stream holds the index of another element of the same pack (-1 null) and that element is used.
	 * Example (res/24.txt; Component fields, Panel fields with no children, then the class's own):
	 *   @1 Glyph 1 0 0 352 40 1 1 0  -1 0 0  0 0 0                       # + entryId style command
	 *   @4 Group 4 16 8 320 24 1 0 0  -1 0 0  0 "Score" 0 0 0xffffff     # + mode, text, font size style colour
	 *   @9 Picture 9 0 0 0 0 1 0 0  -1 0 0  10 0                         # + image (element 10), frame
	 *   @10 image "bg.png" 352 416
	 * Elements are made when first asked for and then kept: asking twice gives the same object.
	 * A load handle (ViewSettings, from loadResource/loadSettings) keeps its pack in the cache until unload.
	 */

	// ---------------------------------------------------------------- texts

	/** Length of the NUL-terminated text in the array. */
	public static int textLength(short[] s)
	{
		int n = 0;
		// An array without a NUL counts as full.
		while (n < s.length && s[n] != 0)
		{
			++n;
		}
		return n;
	}

	// Makes room for n characters and the NUL.
	static void ensureCapacity(TextBuffer t, int n)
	{
		if (t.chars.length < n + 1)
		{
			// 16 extra places, so appending a character at a time does not grow the array each
			// time. Needing 20 characters gives 37 places.
			short[] grown = new short[n + 1 + 16];
			System.arraycopy(t.chars, 0, grown, 0, t.chars.length);
			t.chars = grown;
		}
	}

	public static TextBuffer text(String s)
	{
		return new TextBuffer(s);
	}

	public static TextBuffer toText(String s)
	{
		return text(s);
	}

	/** The characters start..end-1 as a String. */
	public static String toJavaString(TextBuffer t, int start, int end)
	{
		StringBuffer sb = new StringBuffer(end - start);
		for (int i = start; i < end; ++i)
		{
			// Each char is copied as one UTF-16 unit, with no conversion.
			sb.append((char)t.chars[i]);
		}
		return sb.toString();
	}

	public static String toJavaString(TextBuffer t)
	{
		return toJavaString(t, 0, textLength(t.chars));
	}

	/** Appends the NUL-terminated text src to dst. */
	public static void append(short[] src, TextBuffer dst)
	{
		int n = textLength(dst.chars);
		int m = textLength(src);
		// Room is made first. src's NUL is not copied, and the end mark is written after.
		ensureCapacity(dst, n + m);
		System.arraycopy(src, 0, dst.chars, n, m);
		dst.chars[n + m] = 0;
	}

	public static void appendChars(short[] src, TextBuffer dst)
	{
		append(src, dst);
	}

	/** Appends src to dst and returns dst. */
	public static TextBuffer joinChars(short[] src, TextBuffer dst)
	{
		append(src, dst);
		return dst;
	}

	/** A new text: base followed by src (base is left as it is). */
	public static TextBuffer appended(short[] src, TextBuffer base)
	{
		// base is copied, so it keeps its own text.
		TextBuffer t = new TextBuffer(base);
		append(src, t);
		return t;
	}

	public static void appendText(TextBuffer dst, TextBuffer src)
	{
		append(src.chars, dst);
	}

	/** A new text: a followed by b. */
	public static TextBuffer concat(TextBuffer a, TextBuffer b)
	{
		TextBuffer t = new TextBuffer(a);
		append(b.chars, t);
		return t;
	}

	/** Copies the text of src into dst. */
	public static void copyText(TextBuffer src, TextBuffer dst)
	{
		// Any length of source fits, since dst grows as needed.
		int n = textLength(src.chars);
		ensureCapacity(dst, n);
		System.arraycopy(src.chars, 0, dst.chars, 0, n);
		dst.chars[n] = 0;
	}

	public static void assign(TextBuffer src, TextBuffer dst)
	{
		copyText(src, dst);
	}

	public static void setText(TextBuffer src, TextBuffer dst)
	{
		copyText(src, dst);
	}

	/** Zeroes the first n characters. */
	public static void clear(short[] s, int n)
	{
		// Stops at the array's end even when n is larger.
		for (int i = 0; i < n && i < s.length; ++i)
		{
			s[i] = 0;
		}
	}

	public static void resetChars(short[] s, int n)
	{
		clear(s, n);
	}

	/** Appends the decimal digits of value (with '-' when negative) to the text in the array, as far as it fits. */
	public static void appendNumber(short[] s, int value)
	{
		int n = textLength(s);
		short[] digits = new short[11];
		int count = 0;
		// Widened to long, so negating Integer.MIN_VALUE does not overflow.
		long v = value;
		boolean negative = v < 0;
		if (negative)
		{
			v = -v;
		}
		// do-while, so 0 still writes "0".
		do
		{
			digits[count++] = (short)('0' + (int)(v % 10));
			v /= 10;
		}
		while (v > 0);
		// s.length - 1 keeps room for the NUL. Digits that do not fit are lost from the low end:
		// "12345" in 4 places gives "123".
		if (negative && n < s.length - 1)
		{
			s[n++] = '-';
		}
		while (count > 0 && n < s.length - 1)
		{
			s[n++] = digits[--count];
		}
		s[n] = 0;
	}

	public static void formatNumber(short[] s, int value)
	{
		appendNumber(s, value);
	}

	/** Index of the first c at or after from, or -1. */
	public static int indexOf(short c, int from, TextBuffer t)
	{
		// Only up to the NUL is searched. -1 also when from is past it.
		int n = textLength(t.chars);
		for (int i = from; i < n; ++i)
		{
			if (t.chars[i] == c)
			{
				return i;
			}
		}
		return -1;
	}

	public static void insertChar(int pos, short c, TextBuffer t)
	{
		int n = textLength(t.chars);
		ensureCapacity(t, n + 1);
		// pos must be 0..length. The tail moves up one, and the end mark is rewritten after the
		// new length.
		System.arraycopy(t.chars, pos, t.chars, pos + 1, n - pos);
		t.chars[pos] = c;
		t.chars[n + 1] = 0;
	}

	/** Cuts the text to n characters, or pads it with spaces to n. */
	public static void setLength(int n, TextBuffer t)
	{
		int len = textLength(t.chars);
		ensureCapacity(t, n);
		// A shorter text is padded with spaces. A longer one is cut by the NUL at n.
		for (int i = len; i < n; ++i)
		{
			t.chars[i] = ' ';
		}
		t.chars[n] = 0;
	}

	/** Replaces count characters at pos with the text with (nothing when pos is negative). */
	public static void replace(int pos, TextBuffer with, int count, TextBuffer t)
	{
		if (pos < 0)
		{
			// A negative pos, such as a token not found, leaves the text alone.
			return;
		}
		int n = textLength(t.chars);
		int m = textLength(with.chars);
		ensureCapacity(t, n - count + m);
		// The tail moves first, then with is copied in. Example: "a%b", pos 1, count 1, with "xy"
		// gives "axyb". System.arraycopy copes with the overlap.
		System.arraycopy(t.chars, pos + count, t.chars, pos + m, n - pos - count);
		System.arraycopy(with.chars, 0, t.chars, pos, m);
		t.chars[n - count + m] = 0;
	}

	/** Replaces the first token character in t with the text with. */
	public static void replaceToken(TextBuffer t, short token, TextBuffer with)
	{
		replace(indexOf(token, 0, t), with, 1, t);
	}

	public static void replace(TextBuffer t, short token, TextBuffer with)
	{
		replaceToken(t, token, with);
	}

	public static boolean textEquals(TextBuffer a, TextBuffer b)
	{
		int n = textLength(a.chars);
		if (n != textLength(b.chars))
		{
			return false;
		}
		for (int i = 0; i < n; ++i)
		{
			if (a.chars[i] != b.chars[i])
			{
				return false;
			}
		}
		return true;
	}

	/** Strips spaces and tabs from both ends. */
	public static void normalize(TextBuffer t)
	{
		int n = textLength(t.chars);
		int start = 0;
		while (start < n && (t.chars[start] == ' ' || t.chars[start] == '\t'))
		{
			++start;
		}
		while (n > start && (t.chars[n - 1] == ' ' || t.chars[n - 1] == '\t'))
		{
			--n;
		}
		// The kept middle moves to the start, and the end mark follows it.
		System.arraycopy(t.chars, start, t.chars, 0, n - start);
		t.chars[n - start] = 0;
	}

	/** The icon glyph of part type (0 lead, 1 rhythm, 2 bass, 3 drums: the font's glyphs 8310..8313) and a space. */
	public static TextBuffer iconText(int type)
	{
		TextBuffer t = new TextBuffer();
		// Writes three characters directly into a new text.
		t.chars[0] = (short)(8310 + type);
		t.chars[1] = ' ';
		t.chars[2] = 0;
		return t;
	}

	// Windows-1252 characters 128..159; 160..255 are ISO-8859-1 (the same code point).
	public static final char[] isoTable = new char[128];

	static
	{
		String cp1252 = "\u20ac\u0081\u201a\u0192\u201e\u2026\u2020\u2021\u02c6\u2030\u0160\u2039\u0152\u008d\u017d\u008f"
				+ "\u0090\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u02dc\u2122\u0161\u203a\u0153\u009d\u017e\u0178";
		for (int i = 0; i < 128; ++i)
		{
			// Bytes 128..159 take the first 32 characters of the string. The rest keep their own
			// code points 160..255.
			isoTable[i] = i < 32 ? cp1252.charAt(i) : (char)(128 + i);
		}
	}

	public static boolean debug = false;
	public static String logPrefix = "game.";

	public static void log(String message, int level)
	{
		if (debug)
		{
			// Printed only when debug is set, prefixed with the level.
			System.out.println(level + " " + message);
		}
	}

	/** Reads the line at pos of ISO-8859-1 data (up to CR, LF or the end). Past the end it reads the end mark "@". */
	public static TextBuffer readText(byte[] data, int pos, Catalog catalog)
	{
		if (pos >= data.length)
		{
			// Past the end, the end mark "@" is read.
			return text("@");
		}
		int end = pos;
		// A line stops at CR or LF, so a CRLF pair leaves an empty line at the LF.
		while (end < data.length && data[end] != '\r' && data[end] != '\n')
		{
			++end;
		}
		TextBuffer t = new TextBuffer();
		ensureCapacity(t, end - pos);
		for (int i = pos; i < end; ++i)
		{
			int c = data[i] & 0xff;
			// Bytes below 128 are taken as they are. Higher bytes go through isoTable.
			t.chars[i - pos] = (short)(c >= 128 ? isoTable[c - 128] : c);
		}
		t.chars[end - pos] = 0;
		return t;
	}

	// ---------------------------------------------------------------- token readers

	static boolean isSpace(int c)
	{
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}

	// Skips white space and comments.
	static void skipSpace(DataBuffer in)
	{
		while (in.pos < in.end)
		{
			int c = in.data[in.pos];
			if (isSpace(c))
			{
				++in.pos;
			}
			else if (c == '#')
			{
				// A comment runs up to the newline, and the loop then skips the newline as space.
				while (in.pos < in.end && in.data[in.pos] != '\n')
				{
					++in.pos;
				}
			}
			else
			{
				return;
			}
		}
	}

	static RuntimeException packError(DataBuffer in, String what)
	{
		return new RuntimeException("pack: " + what + " at byte " + in.pos);
	}

	/** The next token up to white space (a word or a number). */
	public static String readWord(DataBuffer in)
	{
		skipSpace(in);
		int start = in.pos;
		while (in.pos < in.end && !isSpace(in.data[in.pos]))
		{
			++in.pos;
		}
		if (start == in.pos)
		{
			// An empty token at the end of the data is a pack error.
			throw packError(in, "token expected");
		}
		// The platform's default charset decodes the bytes. Words and numbers are ASCII.
		return new String(in.data, start, in.pos - start);
	}

	/** The next number token: decimal or 0x hex, with an optional sign. */
	public static int readInt(DataBuffer in)
	{
		String w = readWord(in);
		try
		{
			// The sign comes before any 0x: "-0x10" is -16.
			boolean negative = w.charAt(0) == '-';
			String digits = negative || w.charAt(0) == '+' ? w.substring(1) : w;
			long v;
			if (digits.startsWith("0x") || digits.startsWith("0X"))
			{
				// Parsed as long and cut to int, so a hex value up to 0xffffffff keeps its bit
				// pattern (-1).
				v = Long.parseLong(digits.substring(2), 16);
			}
			else
			{
				v = Long.parseLong(digits);
			}
			return (int)(negative ? -v : v);
		}
		catch (NumberFormatException e)
		{
			throw packError(in, "number expected, not " + w);
		}
	}

	public static short readShort(DataBuffer in)
	{
		// Cut to 16 bits: 70000 is read as 4464.
		return (short)readInt(in);
	}

	public static byte readByte(DataBuffer in)
	{
		// Cut to 8 bits: 300 is read as 44.
		return (byte)readInt(in);
	}

	public static short readShort(DataReader reader)
	{
		return readShort(reader.input);
	}

	/** The next string token "..." (UTF-8, escapes \" \\ \n and backslash-u with 4 hex digits). */
	public static TextBuffer readString(DataBuffer in)
	{
		skipSpace(in);
		if (in.pos >= in.end || in.data[in.pos] != '"')
		{
			throw packError(in, "string expected");
		}
		++in.pos;
		TextBuffer t = new TextBuffer();
		int n = 0;
		while (true)
		{
			if (in.pos >= in.end)
			{
				throw packError(in, "string not closed");
			}
			// Bytes are read unsigned, as UTF-8 needs.
			int c = in.data[in.pos++] & 0xff;
			if (c == '"')
			{
				break;
			}
			if (c == '\\')
			{
				// Any escape other than n and u yields the character itself, which covers \" and
				// \\.
				int e = in.data[in.pos++];
				if (e == 'n')
				{
					c = '\n';
				}
				else if (e == 'u')
				{
					c = Integer.parseInt(new String(in.data, in.pos, 4), 16);
					in.pos += 4;
				}
				else
				{
					c = e;
				}
			}
			else if (c >= 0xe0)
			{
				// A three-byte UTF-8 sequence, lead byte 0xE0 or above.
				c = ((c & 0x0f) << 12) | ((in.data[in.pos] & 0x3f) << 6) | (in.data[in.pos + 1] & 0x3f);
				in.pos += 2;
			}
			else if (c >= 0xc0)
			{
				// A two-byte sequence: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
				c = ((c & 0x1f) << 6) | (in.data[in.pos++] & 0x3f);
			}
			// Room for the character and the end mark, grown as needed.
			ensureCapacity(t, n + 1);
			t.chars[n++] = (short)c;
		}
		t.chars[n] = 0;
		return t;
	}

	/** Reads count byte tokens into dst at pos; returns the position after them. */
	public static int readInto(DataReader reader, int count, byte[] dst, int pos)
	{
		for (int i = 0; i < count; ++i)
		{
			dst[pos + i] = readByte(reader.input);
		}
		return pos + count;
	}

	/** Writes the characters of s as bytes into dst at pos; returns the position after them. */
	public static int writeString(String s, byte[] dst, int pos)
	{
		int n = s.length();
		for (int i = 0; i < n; ++i)
		{
			// Only the low 8 bits of each char are kept.
			dst[pos + i] = (byte)s.charAt(i);
		}
		return pos + n;
	}

	// Type table of packs: the words and their codes.
	public static final String[] typeNames = { "null", "text", "int", "shorts", "image", "data", "header", "bytes",
			"Color", "Font", "SpriteSheet", "Layout", "Animation", "Tween", "Sequence", "Action", "png",
			"Component", "Panel", "Glyph", "Group", "Picture", "Scroller", "Button", "Item", "Element", "Notice",
			"Toggle", "InputWidget", "Keypad", "HudElement", "Popup", "Tooltip", "ScrollBar", "TitleBar", "ref" };
	/**
	 * typeNames and typeCodes are read by the same index and must be changed together. "Color" and
	 * "Font" both give code 6.
	 */
	public static final int[] typeCodes = { 0, 1, 2, 3, 4, 5, 21, 33,
			6, 6, 7, 8, 9, 10, 11, 12, 13,
			67, 68, 97, 71, 80, 83, 66, 105, 69, 78,
			84, 73, 75, 72, 85, 116, 115, 98, 14 };

	// A type token: a number or a word of the type table.
	static int readType(DataBuffer in)
	{
		skipSpace(in);
		int c = in.pos < in.end ? in.data[in.pos] : 0;
		// A token starting with a digit or '-' is a type code, not a word.
		if (c == '-' || (c >= '0' && c <= '9'))
		{
			return readInt(in);
		}
		String w = readWord(in);
		for (int i = 0; i < typeNames.length; ++i)
		{
			if (typeNames[i].equals(w))
			{
				return typeCodes[i];
			}
		}
		throw packError(in, "unknown type " + w);
	}

	/**
	 * Reads one object. dynamic: the stream names its type (else it is of type); shared: the stream holds the
	 * index of an element of the reader's pack. Returns null for a null object.
	 */
	public static Object readObject(byte type, boolean dynamic, boolean shared, Reader reader)
	{
		DataBuffer in = reader.input;
		if (shared)
		{
			// shared reads an index only, never a nested object. A negative index gives null.
			int index = readInt(in);
			return index < 0 ? null : elementAt(reader.pack, index);
		}
		int code = type;
		if (dynamic)
		{
			skipSpace(in);
			// A quoted string where a type is expected is a text object.
			if (in.pos < in.end && in.data[in.pos] == '"')
			{
				return readString(in);
			}
			code = readType(in);
		}
		return createObject(code, reader);
	}

	public static Object readChild(byte type, boolean dynamic, boolean shared, Reader reader)
	{
		return readObject(type, dynamic, shared, reader);
	}

	// Makes the object of the type code from the reader's fields.
	static Object createObject(int code, Reader reader)
	{
		DataBuffer in = reader.input;
		switch (code)
		{
		case 0:
			return null;
		case 1:
			return readString(in);
		case 2:
			return new Integer(readInt(in));
		case 3:
		{
			// A count, then that many values.
			short[] values = new short[readInt(in)];
			for (int i = 0; i < values.length; ++i)
			{
				values[i] = readShort(in);
			}
			return values;
		}
		case 4:
		{
			TextBuffer file = readString(in);
			short w = readShort(in);
			short h = readShort(in);
			return loadImageFile(file, w, h);
		}
		case 5:
		{
			byte[] bytes = loader.load(toJavaString(readString(in)));
			ByteString s = new ByteString();
			// A missing file gives an empty ByteString. The length is capped at Short.MAX_VALUE
			// because it is stored as a short.
			s.bytes = bytes == null ? new byte[0] : bytes;
			s.offset = 0;
			s.length = (short)Math.min(s.bytes.length, Short.MAX_VALUE);
			s.encoding = 1;
			return s;
		}
		case 13:
		{
			RecordReader img = new RecordReader();
			// The reader must also be a DataSource here, or the cast throws.
			img.read((DataSource)reader);
			return img;
		}
		case 21:
		{
			ImageHeader h = new ImageHeader();
			h.width = readShort(in);
			h.height = readShort(in);
			h.format = readInt(in);
			return h;
		}
		case 33:
		{
			int n = readInt(in);
			// A negative count stands for a null array.
			if (n < 0)
			{
				return null;
			}
			byte[] bytes = new byte[n];
			for (int i = 0; i < n; ++i)
			{
				bytes[i] = readByte(in);
			}
			return bytes;
		}
		case 6:
		{
			Color c = new Color();
			c.readFields(reader);
			return c;
		}
		case 7:
		{
			SpriteSheet c = new SpriteSheet();
			c.readFields(reader);
			return c;
		}
		case 8:
		{
			Layout c = new Layout();
			c.readFields(reader);
			return c;
		}
		case 9:
		{
			Animation c = new Animation();
			c.readFields(reader);
			return c;
		}
		case 10:
		{
			Tween c = new Tween();
			c.readFields(reader);
			return c;
		}
		case 11:
		{
			Sequence c = new Sequence();
			c.readFields(reader);
			return c;
		}
		case 12:
		{
			Action c = new Action();
			c.readFields(reader);
			return c;
		}
		case 14:
			// A ref reads only an index into the same pack. A negative or unwritten one gives
			// null.
			return elementAt(reader.pack, readInt(in));
		default:
		{
			// Any other code must name a node class, or the pack is rejected.
			Component c = createComponent(code);
			if (c == null)
			{
				throw packError(in, "unknown type code " + code);
			}
			c.readFields(reader);
			return c;
		}
		}
	}

	// The node class of a type code (null when the code is no node).
	static Component createComponent(int code)
	{
		switch (code)
		{
		case 67:
			return new Component();
		case 68:
			return new Panel();
		case 97:
			return new Glyph();
		case 71:
			return new Group();
		case 80:
			return new Picture();
		case 83:
			return new Scroller();
		case 66:
			return new Button();
		case 105:
			return new Item();
		case 69:
			return new Element();
		case 78:
			return new Notice();
		case 84:
			return new Toggle();
		case 73:
			return new InputWidget();
		case 75:
			return new Keypad();
		case 72:
			return new HudElement();
		case 85:
			return new Popup();
		case 116:
			return new Tooltip();
		case 115:
			return new ScrollBar();
		case 98:
			return new TitleBar();
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- images

	/** The PNG res/<file>; when it cannot be read, a blank image of w x h (a placeholder for missing art). */
	public static ImageResource loadImageFile(TextBuffer file, short w, short h)
	{
		// File names in the pack are relative to res/.
		ImageResource img = new ImageResource(concat(text("res/"), file));
		if (img.image == null)
		{
			setPlaceholder(w, h, img);
		}
		return img;
	}

	static void setPlaceholder(int w, int h, ImageResource img)
	{
		// lcdui's createImage rejects sizes below 1, so each side is at least 1.
		img.image = javax.microedition.lcdui.Image.createImage(w > 0 ? w : 1, h > 0 ? h : 1);
		// The size is taken from the image actually made, not from the request.
		img.width = (short)img.image.getWidth();
		img.height = (short)img.image.getHeight();
	}

	/** Makes the image of target from encoded (PNG) data; a blank image of target's size when it cannot. */
	public static void decode(int format, byte[] data, ImageResource target)
	{
		try
		{
			// lcdui's createImage throws IllegalArgumentException (a RuntimeException) for data it
			// cannot decode.
			target.image = javax.microedition.lcdui.Image.createImage(data, 0, data.length);
			target.width = (short)target.image.getWidth();
			target.height = (short)target.image.getHeight();
		}
		catch (RuntimeException e)
		{
			// The blank image keeps the size target already had.
			setPlaceholder(target.width, target.height, target);
		}
	}

	/**
	 * Makes the image of target from the PNG that ImageResource.read rebuilt; the palette (PLTE data, when the
	 * image has one) goes into the gap read() left for it after the 33 header bytes.
	 */
	public static void setImageData(byte[] png, byte[] palette, ImageResource target)
	{
		// The chunk takes 12 + length bytes after offset 33: length, "PLTE", data, CRC. It is
		// written only when it fits.
		if (palette != null && 33 + 12 + palette.length <= png.length)
		{
			int pos = writeInt32(palette.length, png, 33);
			int start = writeString("PLTE", png, pos);
			System.arraycopy(palette, 0, png, start, palette.length);
			// The CRC covers the chunk type and data but not the length, as PNG requires.
			writeInt32((int)crc32(png, pos, palette.length + 4), png, start + palette.length);
		}
		decode(0, png, target);
	}

	static int writeInt32(int v, byte[] dst, int pos)
	{
		// Big-endian, as PNG stores its numbers.
		dst[pos] = (byte)(v >>> 24);
		dst[pos + 1] = (byte)(v >>> 16);
		dst[pos + 2] = (byte)(v >>> 8);
		dst[pos + 3] = (byte)v;
		return pos + 4;
	}

	static long crc32(byte[] data, int off, int len)
	{
		long c = 0xffffffffL;
		for (int i = off; i < off + len; ++i)
		{
			c ^= data[i] & 0xff;
			for (int k = 0; k < 8; ++k)
			{
				// The reflected CRC-32 polynomial, bit by bit, with no table.
				c = (c & 1) != 0 ? 0xedb88320L ^ (c >>> 1) : c >>> 1;
			}
		}
		return c ^ 0xffffffffL;
	}

	// ---------------------------------------------------------------- packs

	public static ResourceLoader loader = new ResourceLoader(new TextBuffer("res/"));

	// Loaded packs by id (Integer -> ResourceSet).
	public static Hashtable packs = new Hashtable();

	/** The file name of a resource id (see the format at the top). */
	public static String resourceName(int id)
	{
		// The inverse of packId: packId(24) = 786456 gives "24.txt". Every other id is named by
		// its own number.
		if (id > 0 && id % 32769 == 0 && id / 32769 < 100)
		{
			return (id / 32769) + ".txt";
		}
		return id + ".txt";
	}

	/** Reads a pack file: finds where each element starts. */
	public static ResourceSet parsePack(int id, byte[] data)
	{
		ResourceSet pack = new ResourceSet(id, data == null ? new byte[0] : data);
		DataBuffer in = pack.input;
		// Offsets grow to the highest index seen. Indices never written hold -1.
		int[] offsets = new int[0];
		while (true)
		{
			skipSpace(in);
			if (in.pos >= in.end)
			{
				break;
			}
			if (in.data[in.pos] == '@')
			{
				++in.pos;
				// A repeated index overwrites the earlier offset, so the later element wins.
				int index = readInt(in);
				if (index >= offsets.length)
				{
					int[] grown = new int[index + 1];
					System.arraycopy(offsets, 0, grown, 0, offsets.length);
					for (int i = offsets.length; i <= index; ++i)
					{
						grown[i] = -1;
					}
					offsets = grown;
				}
				// The offset points just after "@index", at the element's type.
				offsets[index] = in.pos;
			}
			else if (in.data[in.pos] == '"')
			{
				// Strings are skipped whole, so an '@' or '#' inside one is not taken as syntax.
				readString(in);
			}
			else
			{
				readWord(in);
			}
		}
		// The input is rewound because elements are read on demand from these offsets.
		in.pos = 0;
		pack.offsets = offsets;
		// Elements are made on demand, one slot each.
		pack.elements = new Object[offsets.length];
		return pack;
	}

	/** The pack of the id, read from its file when it is not loaded. */
	public static ResourceSet loadResources(int id)
	{
		Integer key = new Integer(id);
		// One pack a resource id, shared by everyone who asks.
		ResourceSet pack = (ResourceSet)packs.get(key);
		if (pack == null)
		{
			pack = parsePack(id, loader.load(resourceName(id)));
			packs.put(key, pack);
		}
		return pack;
	}

	public static ResourceSet findResource(int id)
	{
		return loadResources(id);
	}

	public static ResourceSet getPack(int id)
	{
		return loadResources(id);
	}

	public static ResourceSet getBundle(int id)
	{
		return loadResources(id);
	}

	public static ResourceSet lookup(int id)
	{
		return loadResources(id);
	}

	public static ResourceSet resource(int id)
	{
		return loadResources(id);
	}

	public static ResourceSet getStrings(int id)
	{
		return loadResources(id);
	}

	/** Loads the pack of the id and returns a handle that keeps it loaded until unload(handle). */
	public static ViewSettings loadResource(int id)
	{
		ResourceSet pack = loadResources(id);
		// refs counts load handles only. Packs taken through loadResources alone add nothing.
		++pack.refs;
		ViewSettings handle = new ViewSettings();
		handle.config = pack;
		handle.enabled = true;
		return handle;
	}

	public static ViewSettings loadSettings(int id)
	{
		return loadResource(id);
	}

	public static boolean isLoaded(ViewSettings handle)
	{
		// A handle counts as loaded until unload clears it.
		return handle.enabled && handle.config != null;
	}

	/** Whether the handle still waits for its pack (loading is done at once, so only before it is bound). */
	public static boolean isLoading(ViewSettings handle)
	{
		return handle.config == null && handle.enabled;
	}

	/** Lets the handle go; the pack leaves the cache when no handle keeps it. */
	public static void unload(ViewSettings handle)
	{
		// A second unload of the same handle does nothing, so refs drops once per handle.
		if (!handle.enabled)
		{
			return;
		}
		handle.enabled = false;
		ResourceSet pack = (ResourceSet)handle.config;
		handle.config = null;
		// The last handle drops the pack from the cache. Anyone still holding the ResourceSet
		// keeps using it, and a later load reads the file again.
		if (pack != null && --pack.refs <= 0)
		{
			packs.remove(new Integer(pack.id));
		}
	}

	public static void unloadSettings(ViewSettings handle)
	{
		unload(handle);
	}

	/** The pack of a screen, kept loaded (one more handle on it). */
	public static Resources loadScreenData(int id)
	{
		Resources data = new Resources();
		data.id = id;
		// The handle is not kept, so this count is never given back and the pack stays cached.
		data.resources = (ResourceSet)loadResource(id).config;
		data.resource = data.resources;
		return data;
	}

	// ---------------------------------------------------------------- elements by (pack, index)

	/** Element index of the pack (made at the first call, then the same object), or null. */
	public static Object elementAt(Reader reader, int index)
	{
		// The reader must be the pack itself.
		ResourceSet pack = (ResourceSet)reader;
		// An index out of range or never written gives null.
		if (index < 0 || index >= pack.offsets.length || pack.offsets[index] < 0)
		{
			return null;
		}
		Object element = pack.elements[index];
		if (element == null)
		{
			DataBuffer in = pack.input;
			// The position is saved because a ref can read another element while this pack's input
			// is in the middle of reading one.
			int saved = in.pos;
			in.pos = pack.offsets[index];
			element = readObject((byte)0, true, false, pack);
			in.pos = saved;
			// The element is kept, so later calls return the same object. An element whose object
			// is null is read again each call.
			pack.elements[index] = element;
		}
		return element;
	}

	// texts
	public static TextBuffer getText(Reader pack, int index) { return (TextBuffer)elementAt(pack, index); }
	public static TextBuffer getString(Reader pack, int index) { return getText(pack, index); }
	public static TextBuffer textAt(Reader pack, int index) { return getText(pack, index); }
	public static TextBuffer loadText(Reader pack, int index) { return getText(pack, index); }
	public static TextBuffer loadText(ViewSettings handle, int index) { return getText(handle.config, index); }
	/** The text of a dialog (GameUtil.showDialog(TextBuffer, byte)); null for no index. */
	public static TextBuffer dialogAt(Reader pack, int index) { return getText(pack, index); }

	// numbers and tables
	public static Object getEntry(int index, Reader pack) { return elementAt(pack, index); }
	public static Object getValue(int index, Reader pack) { return elementAt(pack, index); }
	public static short[] getShorts(Reader pack, int index) { return (short[])elementAt(pack, index); }
	public static short[] loadShorts(Reader pack, int index) { return getShorts(pack, index); }

	/** The raw data element (ByteString) of the pack. */
	public static ByteString openData(Reader pack, int index) { return (ByteString)elementAt(pack, index); }

	// images
	public static ImageResource getImage(Reader pack, int index) { return (ImageResource)elementAt(pack, index); }
	public static ImageResource imageAt(Reader pack, int index) { return getImage(pack, index); }
	public static ImageResource loadBitmap(Reader pack, int index) { return getImage(pack, index); }

	// nodes
	public static Component getComponent(Reader pack, int index) { return (Component)elementAt(pack, index); }
	public static Component componentAt(Reader pack, int index) { return getComponent(pack, index); }
	public static Component frameAt(Reader pack, int index) { return getComponent(pack, index); }
	public static Component createCursor(Reader pack, int index) { return getComponent(pack, index); }
	public static Widget getWidget(Reader pack, int index) { return (Widget)elementAt(pack, index); }
	public static Panel getPanel(Reader pack, int index) { return (Panel)elementAt(pack, index); }
	public static Panel panelAt(Reader pack, int index) { return getPanel(pack, index); }
	public static Panel createPanel(Reader pack, int index) { return getPanel(pack, index); }
	public static Panel loadPanel(ViewSettings handle, int index) { return getPanel(handle.config, index); }
	public static Glyph menuAt(Reader pack, int index) { return (Glyph)elementAt(pack, index); }
	public static Glyph createMenuBar(Reader pack, int index) { return menuAt(pack, index); }
	public static Group getLabel(Reader pack, int index) { return (Group)elementAt(pack, index); }
	public static Group labelAt(Reader pack, int index) { return getLabel(pack, index); }
	public static Group groupAt(Reader pack, int index) { return getLabel(pack, index); }
	public static Group getFrame(Reader pack, int index) { return getLabel(pack, index); }
	public static Group createLabel(Reader pack, int index) { return getLabel(pack, index); }
	public static Group createText(Reader pack, int index) { return getLabel(pack, index); }
	public static Group loadGroup(ViewSettings handle, int index) { return getLabel(handle.config, index); }
	public static Picture getImageView(Reader pack, int index) { return (Picture)elementAt(pack, index); }
	public static Picture imageViewAt(Reader pack, int index) { return getImageView(pack, index); }
	public static Picture pictureAt(Reader pack, int index) { return getImageView(pack, index); }
	public static Picture getIcon(Reader pack, int index) { return getImageView(pack, index); }
	public static Picture createImageNode(Reader pack, int index) { return getImageView(pack, index); }
	public static Picture createImageBox(Reader pack, int index) { return getImageView(pack, index); }
	public static Picture createControl(Reader pack, int index) { return getImageView(pack, index); }
	public static Picture loadImage(ViewSettings handle, int index) { return getImageView(handle.config, index); }
	public static Scroller listAt(Reader pack, int index) { return (Scroller)elementAt(pack, index); }
	public static Scroller createList(Reader pack, int index) { return listAt(pack, index); }
	public static Scroller scrollerAt(Reader pack, int index) { return listAt(pack, index); }
	public static Scroller loadList(ViewSettings handle, int index) { return listAt(handle.config, index); }
	public static Panel createElement(Reader pack, int index) { return getPanel(pack, index); }
	public static Group displayAt(Reader pack, int index) { return getLabel(pack, index); }
	public static Button getButton(Reader pack, int index) { return (Button)elementAt(pack, index); }
	public static Item getItem(Reader pack, int index) { return (Item)elementAt(pack, index); }
	public static Notice getNotice(Reader pack, int index) { return (Notice)elementAt(pack, index); }
	public static Toggle createToggle(Reader pack, int index) { return (Toggle)elementAt(pack, index); }
	public static InputWidget getInput(Reader pack, int index) { return (InputWidget)elementAt(pack, index); }

	// styles, frames, places
	public static Color colorAt(Reader pack, int index) { return (Color)elementAt(pack, index); }
	public static Color loadColor(ViewSettings handle, int index) { return colorAt(handle.config, index); }
	public static Font getFont(Reader pack, int index) { return colorAt(pack, index); }
	public static SpriteSheet getSprite(Reader pack, int index) { return (SpriteSheet)elementAt(pack, index); }
	public static SpriteSheet loadSprite(ViewSettings handle, int index) { return getSprite(handle.config, index); }
	public static Layout getLayout(Reader pack, int index) { return (Layout)elementAt(pack, index); }

	// animations and bindings
	public static Animation createAnimation(Reader pack, int index) { return (Animation)elementAt(pack, index); }
	public static Animation getMeter(Reader pack, int index) { return createAnimation(pack, index); }
	public static Tween createTween(Reader pack, int index) { return (Tween)elementAt(pack, index); }
	public static Sequence createSlider(Reader pack, int index) { return (Sequence)elementAt(pack, index); }
	public static Action createAction(Reader pack, int index) { return (Action)elementAt(pack, index); }

	// nodes of a screen's tree by their id (Component.id, as read from the pack)
	public static Component findById(int id, Component root)
	{
		// Depth-first in drawing order. The first node with the id wins, the root included.
		if (root == null || root.id == id)
		{
			return root;
		}
		if (root instanceof Panel)
		{
			Panel panel = (Panel)root;
			for (int i = 0; i < panel.childCount; ++i)
			{
				Component found = findById(id, panel.children[i]);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	public static Group findGroup(Panel root, int id) { return (Group)findById(id, root); }
	public static Panel findPanel(Panel root, int id) { return (Panel)findById(id, root); }

	// ---------------------------------------------------------------- record store

	/** Adler-32 of len bytes at off. */
	public static long checksum(byte[] data, int off, int len)
	{
		long a = 1;
		long b = 0;
		for (int i = off; i < off + len; ++i)
		{
			// 65521 is the Adler-32 modulus, taken after every byte so the sums stay small.
			a = (a + (data[i] & 0xff)) % 65521;
			b = (b + a) % 65521;
		}
		// The second sum goes in the high 16 bits and the first in the low 16.
		return (b << 16) | a;
	}

	/** The 4-byte big-endian number at the buffer's position (the stored checksum). */
	public static int readChecksum(PersistentBuffer buffer)
	{
		byte[] b = buffer.buffer;
		int p = buffer.position;
		// Big-endian, the order saveProfile writes it in.
		return ((b[p] & 0xff) << 24) | ((b[p + 1] & 0xff) << 16) | ((b[p + 2] & 0xff) << 8) | (b[p + 3] & 0xff);
	}

	/**
	 * The last record of the record store name, or null when there is none. With into, the record is copied
	 * there at offset (and into returned); create makes the store when it is missing.
	 */
	public static byte[] readRecord(TextBuffer name, byte[] into, int offset, boolean create)
	{
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore(toJavaString(name, 0, textLength(name.chars)), create);
			// The last record is taken as the next id minus one. A deleted last record throws, and
			// the catch turns that into null.
			int id = store.getNextRecordID() - 1;
			// Record ids start at 1, so 0 means the store is empty.
			if (store.getNumRecords() == 0 || id <= 0)
			{
				return null;
			}
			byte[] record = store.getRecord(id);
			if (record == null || into == null)
			{
				return record;
			}
			// The copy is cut to the room left in into.
			System.arraycopy(record, 0, into, offset, Math.min(record.length, into.length - offset));
			return into;
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			// The store is closed on every path, the failed ones included.
			closeStore(store);
		}
	}

	/** Stores length bytes at offset as the last record of the store name (replacing it); false when it fails. */
	public static boolean writeRecord(TextBuffer name, byte[] data, int offset, int length)
	{
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore(toJavaString(name, 0, textLength(name.chars)), true);
			int id = store.getNextRecordID() - 1;
			// The last record is replaced, so the store keeps a single record.
			if (store.getNumRecords() > 0 && id > 0)
			{
				store.setRecord(id, data, offset, length);
			}
			else
			{
				store.addRecord(data, offset, length);
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			closeStore(store);
		}
	}

	static void closeStore(RecordStore store)
	{
		try
		{
			if (store != null)
			{
				store.closeRecordStore();
			}
		}
		catch (Exception e)
		{
		}
	}

	// ---------------------------------------------------------------- entities, pools

	/** Reads the header of an entity of a slot stream: its id. */
	public static void readHeader(Entity entity, DataSource source)
	{
		// An entity's header is a single short: its id.
		entity.id = readShort(source.input);
	}

	/** Reads one value of a slot stream (an object naming its type). */
	public static Object readValue(DataSource source)
	{
		return readObject((byte)0, true, false, source);
	}

	public static final int objectLimit = 32;

	// Facade part SCREENS: the roots (one Stage under seven names), the controller and the screens it makes,
	// the frame loop's updatables and listeners, timelines and animations, sound, dialogs and notices, keys.

	// ---- roots: one Stage (root/current/top/focus the MainScreen, owner/game/state the MIDlet)

	public static Stage stage = new Stage();
	/**
	 * Every name is the same Stage object, so a change through one shows through all.
	 */
	public static Stage display = stage;
	public static Stage screens = stage;
	public static Stage input = stage;
	public static Stage context = stage;
	public static Stage host = stage;
	public static Stage game = stage;

	public static void setRoot(MainScreen root)
	{
		// root, current, top and focus all start as the main screen.
		stage.root = root;
		stage.current = root;
		stage.top = root;
		stage.focus = root;
	}

	// The one controller (MainScreen), under both names.
	public static MainScreen controller()
	{
		// The root must be the MainScreen, or the cast throws.
		return (MainScreen)stage.root;
	}

	public static MainScreen getDispatcher()
	{
		return controller();
	}

	// The application's session (sound, options, dialogs).
	public static Session appSession()
	{
		return ((MainScreen)stage.root).session;
	}

	// ---- screens: ids (a command 1000 + id opens one), the level list of a set

	public static final int SCREEN_MAIN = 1;
	public static final int SCREEN_QUICKPLAY = 2;
	public static final int SCREEN_CAREER = 3;
	public static final int SCREEN_SETLIST = 4;
	public static final int SCREEN_PART = 5;
	public static final int SCREEN_DIFFICULTY = 6;
	public static final int SCREEN_PLAY = 7;
	public static final int SCREEN_RESULTS = 8;
	public static final int SCREEN_CAREER_RESULTS = 9;
	public static final int SCREEN_STATS = 10;
	public static final int SCREEN_OPTIONS = 11;
	public static final int SCREEN_CALIBRATION = 12;
	public static final int SCREEN_DIALOG = 13;
	public static final int SCREEN_LOADING = 14;
	public static final int SCREEN_PROGRESS = 15;
	public static final int SCREEN_TIMED = 16;
	public static final int SCREEN_PAUSE = 30;
	public static final int SCREEN_HELP = 59;
	public static final int OPEN = 1000;
	// a command MODULE + i steps option module i
	public static final int MODULE = 2000;
	// the level lists (PageSet) that quickplay and a setlist play (the career's: LIST_CAREER)
	public static final int LIST_QUICK = 0;
	public static final int LIST_SET = 1;

	// The pack of resource n.
	public static int packId(int n)
	{
		// Example: packId(24) = 24 * 32768 + 24 = 786456, which resourceName maps back to
		// "24.txt".
		return n * 32768 + n;
	}

	// A new screen of the id, with its pack (null: no such screen).
	public static Screen makeScreen(int id)
	{
		MainScreen main = controller();
		switch (id)
		{
		case SCREEN_MAIN:
			return new ControlPanel(id, packId(2));
		case SCREEN_QUICKPLAY:
			return new GameBoard(id, packId(24), allSongs());
		case SCREEN_CAREER:
			// the career screen shows and plays the career's level list
			getContext().pages.selected = LIST_CAREER;
			return new GameScreen(id, packId(40));
		case SCREEN_SETLIST:
			// The setlist screen plays the chosen set, or every song when none is chosen.
			return new SlotTable(id, packId(39), main.setList != null ? main.setList : allSongs());
		case SCREEN_PART:
			// The part and difficulty screens share one pack. The last argument picks which of the
			// two it is.
			return new GameScreen3(id, packId(4), 0);
		case SCREEN_DIFFICULTY:
			return new GameScreen3(id, packId(4), 1);
		case SCREEN_PLAY:
			return new GunTurret(id, packId(5));
		case SCREEN_RESULTS:
			return new ResultPanel(id, packId(6));
		case SCREEN_CAREER_RESULTS:
			return new ResultScreen(id, packId(8));
		case SCREEN_STATS:
			return new LevelScreen(id, packId(9));
		case SCREEN_OPTIONS:
			return new PanelScreen(id, packId(13));
		case SCREEN_CALIBRATION:
			return new RaceLevel(id, packId(10));
		case SCREEN_DIALOG:
			return new PopupScreen(id, packId(11));
		case SCREEN_LOADING:
		{
			// The loading screen has no pack and does not take the id.
			DotsAnimation loading = new DotsAnimation();
			loading.style = DIM;
			loading.title = GameUtil.text("Loading");
			return loading;
		}
		case SCREEN_PROGRESS:
			return new ProgressBar(id, packId(14));
		case SCREEN_TIMED:
		{
			Creature scene = new Creature(id, packId(15), 8433);
			scene.musicTrack = 1;
			return scene;
		}
		case SCREEN_PAUSE:
			return new TimedScene(id, packId(12));
		case SCREEN_HELP:
			// The help screen is made without id or pack.
			return new WaveSelector();
		default:
			// Unknown ids give null, and the controller opens nothing.
			return null;
		}
	}

	// Every song of the catalog as a set.
	public static Item allSongs()
	{
		Catalog songs = GameUtil.catalog();
		Item set = new Item(5, 5);
		for (int i = 0; i < songs.entries.length; i++)
		{
			// Each value is a catalog index, in catalog order.
			GameUtil.addValue(i, set.levels);
		}
		return set;
	}

	// Opens the screen id over the current one or in its place; menu (when not null) keeps its selection.
	public static void openScreen(int id, boolean over, boolean keepFocus, boolean replace, ListContainer menu)
	{
		int selected = menu != null ? menu.selectedIndex : -1;
		// Unless replace is asked for, the screen opens over the current one.
		Screen next = controller().openScreen(id, over || !replace);
		if (next != null && keepFocus && next.menu != null && selected >= 0)
		{
			GameUtil.select(selected, false, false, true, next.menu);
		}
	}

	// A popup's frame: body (= content = box) in the root, with the hud on top.
	public static void prepare(GameScreen2 screen)
	{
		// The root and the body are made once and kept on the screen, at a 352 x 416 size.
		if (screen.root == null)
		{
			screen.root = new Panel();
			GameUtil.setSize((short)352, (short)416, screen.root);
			GameUtil.setParent(screen, screen.root);
		}
		if (screen.body == null)
		{
			screen.body = new Panel();
			screen.body.fillColor = 0x202040;
			// content and box are the same node as body.
			screen.content = screen.body;
			screen.box = screen.body;
			GameUtil.setParent(screen.root, screen.body);
		}
		if (screen.hud != null && screen.hud.parent != screen.body)
		{
			GameUtil.setParent(screen.body, screen.hud);
		}
		// The body takes the hud's size, or 200 x 40 without a hud.
		GameUtil.setSize(screen.hud != null ? screen.hud.width : (short)200, screen.hud != null ? screen.hud.height : (short)40, screen.body);
		// 176, 208 is the centre of the 352 x 416 root.
		GameUtil.centerAt((short)176, (short)208, screen.body);
	}

	// Back to the screen's first look: the menu's first entry focused, its list at the top.
	public static void resetScreen(Screen screen)
	{
		if (screen.menu != null)
		{
			GameUtil.select(0, false, false, true, screen.menu);
			GameUtil.setFocus(screen.menu, stage.root);
		}
		// The screen's clock starts again.
		screen.time = 0;
		GameUtil.invalidate(screen);
	}

	// Draws the screen again after its parts changed.
	public static void refreshScreen(Screen screen)
	{
		if (screen.menu != null)
		{
			GameUtil.refresh(screen.menu);
		}
		GameUtil.invalidate(screen);
	}

	// Shows or hides the title bar (the screen pack's TITLE_BAR) and the soft keys.
	public static void showTitle(boolean shown, Screen screen)
	{
		// A screen without a pack, or without a node at TITLE_BAR, is left alone.
		Object bar = screen.resources == null ? null : GameUtil.elementAt(screen.resources, Screen.TITLE_BAR);
		if (bar instanceof Component)
		{
			GameUtil.setVisible(shown, (Component)bar);
		}
	}

	public static void showSoftKeys(boolean shown, Screen screen)
	{
		// Both keys must have a cell, since setVisible would fail on a null.
		GameUtil.setVisible(shown, screen.leftKey.cell);
		GameUtil.setVisible(shown, screen.rightKey.cell);
	}

	// The screen's title text in its title label (pack element TITLE_TEXT).
	public static final int TITLE_TEXT = 88;

	public static void setTitle(TextBuffer title, Screen screen)
	{
		Object label = screen.resources == null ? null : GameUtil.elementAt(screen.resources, TITLE_TEXT);
		if (label instanceof FrameLayout)
		{
			// A copy is wrapped, so the caller's text keeps its own line breaks. setText then
			// takes the copy without copying again.
			TextBuffer text = new TextBuffer(title);
			GameUtil.wrap(text, ((FrameLayout)label).font, ((FrameLayout)label).width);
			GameUtil.setText(text, false, (FrameLayout)label);
		}
	}

	// The soft keys of the screen in the status bar.
	public static void showKeys(Screen screen)
	{
		Panel bar = appSession().statusBar;
		for (int i = 0; i < 2; i++)
		{
			CellHolder key = i == 0 ? screen.leftKey : screen.rightKey;
			// A key's cell moves only when it is not in the bar yet. The left key sits at x 0, the
			// right one flush with the bar's right edge.
			if (key.cell != null && key.cell.parent != bar)
			{
				GameUtil.setParent(bar, key.cell);
				GameUtil.setPosition(i == 0 ? (short)0 : (short)(bar.width - key.cell.width), (short)0, key.cell);
			}
		}
	}

	// A soft key's label: the text of the strings table (0: none; the key hides).
	public static void setKeyLabel(int text, CellHolder key)
	{
		if (key.cell == null)
		{
			// A missing cell is made on demand, 100 x 24.
			key.cell = new Glyph();
			GameUtil.setSize((short)100, (short)24, key.cell);
		}
		if (key.cell.childCount == 0)
		{
			// The label is always child 0. An icon goes in as child 1 (setKeyIcon).
			GameUtil.setParent(key.cell, new Group());
		}
		Group label = (Group)GameUtil.getChild(0, key.cell);
		// A text of 0 or less empties the label and hides the key.
		if (text > 0)
		{
			GameUtil.setText(GameUtil.getText(GameUtil.getStrings(-2143846307), text), true, label);
		}
		else
		{
			GameUtil.setText(new TextBuffer(), true, label);
		}
		GameUtil.setVisible(text > 0, key.cell);
	}

	// A soft key's icon: frame n of the key icons (pack 23, element 1).
	public static void setKeyIcon(int frame, CellHolder key)
	{
		if (key.cell == null)
		{
			setKeyLabel(0, key);
		}
		// An icon already at child 1 is reused.
		Picture icon = key.cell.childCount > 1 ? (Picture)GameUtil.getChild(1, key.cell) : null;
		if (icon == null)
		{
			// Pack elements are kept, so this is the same Picture for every key. Putting it in
			// another cell takes it out of the first.
			icon = GameUtil.getIcon(GameUtil.loadResources(packId(23)), 1);
			if (icon == null)
			{
				return;
			}
			GameUtil.setParent(key.cell, icon);
		}
		GameUtil.setIconFrame(frame, icon);
		GameUtil.setVisible(true, key.cell);
	}

	// Selects the soft key's cell (0: the first state).
	public static void selectCell(int state, CellHolder key)
	{
		if (key.cell == null)
		{
			setKeyLabel(0, key);
		}
		// style holds the cell's state. The cell repaints at once.
		key.cell.style = state;
		GameUtil.invalidate(key.cell);
	}

	// The soft key bar's mode: bit 1 the left key, bit 2 the right key shown.
	public static void setMode(int mode, Panel softKeys)
	{
		for (int i = 0; i < softKeys.childCount; i++)
		{
			// Bit i shows child i. Example: mode 3 shows both keys, mode 2 the right one only.
			GameUtil.setVisible((mode & (1 << i)) != 0, GameUtil.getChild(i, softKeys));
		}
		GameUtil.setVisible(mode != 0, softKeys);
	}

	// Binds a menu to the screen: entries of the buttons pack from first (count), the one of the screen
	// focused.
	public static void bindMenu(ListContainer menu, int count, int screenId, int first)
	{
		// Entries are loaded only into an empty menu, so binding again adds none.
		if (menu.count == 0)
		{
			ResourceSet buttons = GameUtil.loadResources(PanelScreen.BUTTONS);
			for (int i = 0; i < count; i++)
			{
				Object button = GameUtil.elementAt(buttons, first + i);
				if (button instanceof Component)
				{
					GameUtil.insertItem(menu, (Component)button, menu.count);
				}
			}
		}
		Screen top = controller().current();
		// Focus goes to the menu only while the named screen is on top.
		if (top != null && top.screenId == screenId)
		{
			GameUtil.setFocus(menu, stage.root);
		}
		GameUtil.refresh(menu);
	}

	// Sends an event to the screen on the next frames' loop (as a UI event from no component).
	public static void postEvent(int event, int value, Screen screen)
	{
		// The event is handled inside this call.
		screen.handleEvent(null, event, value);
	}

	// Shows tab i of a list scene's tab list.
	public static void enableTab(int index, ListScene scene)
	{
		if (index < scene.list.count)
		{
			Component tab = GameUtil.getItem(index, scene.list);
			if (tab != null)
			{
				GameUtil.setVisible(true, tab);
				GameUtil.setSelectable(true, tab);
			}
		}
	}

	// A number of the stage to announce on the results (the ranked stage reached): a notice.
	public static void announce(int stageNumber)
	{
		showMessage(new TextBuffer(stageNumber), (byte)0);
	}

	// The slider of a popup: the knob at value of range along the track.
	public static void link(Component track, int value, Component knob, int range)
	{
		int span = track.width - knob.width;
		// Knob x = track.x + (track width - knob width) * value / range. Example: track 100, knob
		// 10, value 3 of 6 gives 45 past track.x. A range of 0 or less puts the knob at the start.
		GameUtil.setPosition((short)(track.x + (range <= 0 ? 0 : span * value / range)), (short)(track.y + (track.height - knob.height) / 2), knob);
	}

	// Shows the help page at the screen's cursor: the pages are the entries of the records of the help table
	// (each entry a text of the strings table), then limit more pages that show their number only; under the
	// text the page's number of total.
	public static void refreshSelector(WaveSelector help)
	{
		ResourceSet table = GameUtil.loadResources(-2144174063);
		TextBuffer text = new TextBuffer();
		// Records start at element 2. Each one holds a length, one more element and then its
		// entries, so the next record lies length + 2 further on.
		int offset = 2;
		int first = 0;
		for (int r = 0; r < help.count; r++)
		{
			int length = ((Integer)GameUtil.getEntry(offset, table)).intValue();
			// A cursor past all records adds no text, and the page shows only its number.
			if (help.cursor < first + length)
			{
				int line = ((Integer)GameUtil.getEntry(offset + 2 + help.cursor - first, table)).intValue();
				GameUtil.appendText(text, GameUtil.getText(GameUtil.getStrings(-2143846307), line));
				GameUtil.append(GameUtil.toText("\n").chars, text);
				break;
			}
			first += length;
			offset += length + 2;
		}
		// The page number is shown counting from 1: cursor 0 of 12 shows "1/12".
		GameUtil.appendText(text, new TextBuffer(help.cursor + 1));
		GameUtil.append(GameUtil.toText("/").chars, text);
		GameUtil.appendText(text, new TextBuffer(help.total));
		GameUtil.wrap(text, help.layout.font, help.layout.width);
		GameUtil.setText(text, true, help.layout);
		GameUtil.invalidate(help);
	}

	// For PageView: the component of the id in root; id -1 is the first list in root.
	public static Component findComponent(int id, Panel root)
	{
		if (id >= 0)
		{
			return GameUtil.findById(id, root);
		}
		if (root == null || root instanceof ListContainer)
		{
			return root;
		}
		for (int i = 0; i < root.childCount; i++)
		{
			if (root.children[i] instanceof Panel)
			{
				Component found = findComponent(-1, (Panel)root.children[i]);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	// The value an options entry steps its module to: the next level (0..3), detail or sound (0..2); the
	// other modules (the scroll buttons) take 1.
	public static int nextOption(ScrollBase module)
	{
		Settings settings = GameUtil.settings();
		switch (module.mode)
		{
		case 14:
			// Each step wraps round: level 3 goes back to 0.
			return (settings.level + 1) % 4;
		case 15:
			return (settings.detail + 1) % 3;
		case 16:
			return (settings.sound + 1) % 3;
		default:
			return 1;
		}
	}

	// ---- the menu cursor: the current menu screen

	public static PanelScreen getCursor()
	{
		Screen top = controller().current();
		return top instanceof PanelScreen ? (PanelScreen)top : null;
	}

	// Focuses entry i of the menu screen's menu.
	public static void selectEntry(short index, PanelScreen cursor)
	{
		// Out-of-range entries and missing menus are ignored.
		if (cursor == null || cursor.menu == null || index < 0 || index >= cursor.menu.count)
		{
			return;
		}
		GameUtil.select(index, true, false, true, cursor.menu);
		Component item = GameUtil.getItem(index, cursor.menu);
		if (item != null)
		{
			GameUtil.setFocus(item, stage.root);
		}
	}

	// The menu's focus and look: entry first focused; mode 1 makes the focused entry the shown one.
	public static void configureMenu(ListContainer menu, int first, Component focus, int mode)
	{
		if (menu.count > first)
		{
			GameUtil.select(first, false, false, true, menu);
		}
		// The given node takes the focus only in mode 1. Otherwise the menu itself takes it.
		GameUtil.setFocus(focus != null && mode == 1 ? focus : menu, stage.root);
		GameUtil.refresh(menu);
	}

	// The entry index of a number key's command (-79 the first).
	public static int commandIndex(int command)
	{
		// The inverse of keyCommand: -79 gives 0 and -87 gives 8.
		return -79 - command;
	}

	// ---- inventory

	public static boolean hasItem(int id, int items)
	{
		// Bit id of the mask.
		return (items & (1 << id)) != 0;
	}

	// The player chose offer index: its download starts.
	public static void selectItem(int index, Inventory inventory)
	{
		Game owner = (Game)stage.owner;
		// The offer's link is read from the application property named with its index.
		String url = owner.getAppProperty("Download-URL-" + index);
		owner.state.download.request = url;
		try
		{
			// platformRequest returns true when the application must exit before the request can
			// be served.
			if (url != null && owner.platformRequest(url))
			{
				((GameMidlet)owner).quit();
			}
		}
		catch (Exception e)
		{
			// A failed request is forgotten.
			owner.state.download.request = null;
		}
	}

	// ---- keys: game key ids

	public static final int KEY_UP = 1;
	public static final int KEY_DOWN = 2;
	public static final int KEY_LEFT = 3;
	public static final int KEY_RIGHT = 4;
	public static final int KEY_FIRE = 5;
	public static final int KEY_SOFT_RIGHT = 6;
	public static final int KEY_SOFT_LEFT = 13;
	public static final int KEY_STAR = 15;
	public static final int KEY_POUND = 16;
	public static final int KEY_NUM0 = 17;

	// The game key id of an lcdui key code (0: none).
	public static int gameKey(int keyCode, Canvas canvas)
	{
		// The digits are mapped first, so they keep their own ids rather than any game action the
		// device gives them.
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
		{
			return KEY_NUM0 + keyCode - Canvas.KEY_NUM0;
		}
		if (keyCode == Canvas.KEY_STAR)
		{
			return KEY_STAR;
		}
		if (keyCode == Canvas.KEY_POUND)
		{
			return KEY_POUND;
		}
		// Soft keys have no lcdui constant. Both pairs of codes are taken.
		if (keyCode == -6 || keyCode == -21)
		{
			return KEY_SOFT_LEFT;
		}
		if (keyCode == -7 || keyCode == -22)
		{
			return KEY_SOFT_RIGHT;
		}
		int action = 0;
		try
		{
			// getGameAction throws IllegalArgumentException for a code it does not know, which is
			// taken as no action.
			action = canvas.getGameAction(keyCode);
		}
		catch (Exception e)
		{
		}
		switch (action)
		{
		case Canvas.UP:
			return KEY_UP;
		case Canvas.DOWN:
			return KEY_DOWN;
		case Canvas.LEFT:
			return KEY_LEFT;
		case Canvas.RIGHT:
			return KEY_RIGHT;
		case Canvas.FIRE:
			return KEY_FIRE;
		default:
			return 0;
		}
	}

	// The command of a key no one took: fire confirms (-134); the left soft key is the menu key, opening the
	// pause dialog over a full screen while the dialog layer lets it (Overlay.enabled), else it confirms;
	// the right soft key goes back (-58); the number keys 1..9 pick entries (-79..-87).
	public static int keyCommand(int key, Screen screen)
	{
		// The menu key opens the pause screen only when the dialog layer allows it, the screen is
		// full-screen and not opened over another, and it is not the main screen.
		if (key == KEY_SOFT_LEFT && appSession().overlay.enabled && screen.style == 0
				&& (screen.flags & Screen.OPENS_OVER) == 0 && screen.screenId != SCREEN_MAIN)
		{
			return OPEN + SCREEN_PAUSE;
		}
		if (key == KEY_FIRE || key == KEY_SOFT_LEFT)
		{
			return -134;
		}
		if (key == KEY_SOFT_RIGHT)
		{
			// a scene that ends itself has no way back
			return (screen.flags & Screen.ENDS_ITSELF) != 0 ? 0 : -58;
		}
		// '1'..'9' give -79..-87, so '3' gives -81. '0' gives no command, and neither does a
		// screen without a menu.
		if (key > KEY_NUM0 && key <= KEY_NUM0 + 9 && screen.menu != null)
		{
			return -79 - (key - KEY_NUM0 - 1);
		}
		return 0;
	}

	// The key event (event -121 down, -119 up) to the focused component, bubbling up to the screens.
	public static boolean sendKey(int event, int key, Screen screen)
	{
		Component target = focused(stage.root);
		// A key with no focus, or with the focus outside this screen, is not handled here.
		if (target == null || target == stage.root || !GameUtil.isInside(target, screen))
		{
			return false;
		}
		return GameUtil.dispatch(target, event, key, target instanceof Panel ? (Panel)target : target.parent);
	}

	public static Component focused(Panel root)
	{
		return root == null ? null : root.focused;
	}

	// The command of the focused entry: the nearest row with a command from the focus up to the screen.
	public static int focusedCommand(Screen screen)
	{
		Component start = focused(stage.root);
		if (start instanceof ListContainer && ((ListContainer)start).selectedIndex >= 0
				&& ((ListContainer)start).selectedIndex < ((ListContainer)start).count)
		{
			// a focused list: its selected entry
			start = ((ListContainer)start).items[((ListContainer)start).selectedIndex];
		}
		for (Component c = start; c != null && c != screen; c = c.parent)
		{
			if (c instanceof Glyph && ((Glyph)c).command != 0)
			{
				return ((Glyph)c).command;
			}
		}
		return 0;
	}

	// ---- the frame loop: updatables, tickers, listeners

	public static Vector loop()
	{
		// The root must be a GameView. Its list is what the frame loop walks.
		return ((GameView)stage.root).updatables;
	}

	public static void addUpdatable(Updatable u)
	{
		// Each object is added once. Adding it again does nothing.
		if (u != null && !loop().contains(u))
		{
			loop().addElement(u);
		}
	}

	// A listener the loop calls every frame (onAction), started or not.
	public static void addUpdatable(EventListener l)
	{
		if (l != null && !loop().contains(l))
		{
			loop().addElement(l);
		}
	}

	public static void addTicker(Ticker t)
	{
		addUpdatable(t);
	}

	public static void removeUpdatable(Object u)
	{
		// Nothing is done before a root exists.
		if (u != null && stage.root != null)
		{
			loop().removeElement(u);
		}
	}

	public static void start(EventListener l)
	{
		// Running is set before joining the loop, so the first frame already sees it.
		l.running = true;
		addUpdatable(l);
	}

	public static void stop(EventListener l)
	{
		if (l == null)
		{
			return;
		}
		l.running = false;
		removeUpdatable(l);
		if (l instanceof SoundPlayer)
		{
			((SoundPlayer)l).stop();
		}
		// A stopped marquee goes back to idle.
		if (l instanceof BaseSprite)
		{
			((BaseSprite)l).state = 0;
		}
	}

	public static boolean isRunning(EventListener l)
	{
		return l != null && l.running;
	}

	// ---- animations

	public static boolean isIdle(Animation a)
	{
		return a == null || a.stopped;
	}

	public static boolean isAnimating(Animation a)
	{
		// An animation counts as running only while it is enabled and not stopped.
		return a != null && !a.stopped && a.enabled;
	}

	// Plays sequence s of the animation from its start.
	public static void playAnimation(Animation a, int s)
	{
		a.setSequence(s);
		// enabled is set after setSequence, so update() does not reset the new sequence a second
		// time.
		a.enabled = true;
		addUpdatable(a);
	}

	// ---- marquees (BaseSprite, MovingSprite)

	// Binds the marquee to the panel's first child; a child wider than the panel scrolls (null unbinds).
	public static void attachScroller(Panel panel, BaseSprite sprite)
	{
		// The marquee stops first, so no step runs while it is rebound.
		stop(sprite);
		if (sprite.motion == null)
		{
			sprite.motion = new Motion();
		}
		Motion m = sprite.motion;
		if (m.content != null)
		{
			// The old content goes back to its home position before it is let go.
			GameUtil.setPosition(m.home, m.content.y, m.content);
		}
		m.content = panel != null && panel.childCount > 0 ? GameUtil.getChild(0, panel) : null;
		m.offset = 0;
		// limit is how much wider the content is: 300 in a 200 panel gives 100. A content no wider
		// gives 0 and does not scroll.
		m.limit = m.content == null ? 0 : Math.max(0, m.content.width - panel.width);
		m.home = m.content == null ? 0 : m.content.x;
		// Moving starts only when the content overflows.
		if (m.limit > 0)
		{
			sprite.move();
		}
	}

	public static void attachEffect(Panel panel, BaseSprite sprite)
	{
		attachScroller(panel, sprite);
	}

	public static boolean isScrolling(BaseSprite sprite)
	{
		return sprite.motion != null && sprite.motion.limit > 0;
	}

	public static boolean shouldMoveForward(BaseSprite sprite)
	{
		// A move forward starts from offset 0. shouldMoveBack is its pair at the far end.
		return sprite.motion != null && sprite.motion.limit > 0 && sprite.motion.offset <= 0;
	}

	public static boolean shouldMoveBack(BaseSprite sprite)
	{
		return sprite.motion != null && sprite.motion.limit > 0 && sprite.motion.offset >= sprite.motion.limit;
	}

	// ---- timelines

	public static boolean isPlaying(Timeline t)
	{
		return t != null && t.running && t.position < t.end;
	}

	// Whether the track plays at the clock's time.
	public static boolean isPlaying(Sequence s, Animator clock)
	{
		// The track plays in [start, start + length).
		return s != null && clock.elapsed >= s.start && clock.elapsed < s.start + s.length;
	}

	public static boolean isCountdownOver(Timeline t)
	{
		return t.position >= t.end;
	}

	public static boolean isComplete(Timeline t)
	{
		return isCountdownOver(t);
	}

	// The intro's title panels come in once its picture is in place; it ends with the info box.
	public static boolean shouldRefresh(Player p)
	{
		// The panels are refreshed once, when the timer passes the intro's length.
		return !p.refreshed && p.timer.elapsed >= p.introLength;
	}

	public static boolean shouldResume(Player p)
	{
		return p.infoBox != null && p.infoBox.position >= p.infoBox.length;
	}

	// The intro's panels in the current screen.
	public static void attachPlayer(Player p)
	{
		Screen top = controller().current();
		// The intro goes on the current screen, or on the root when none is open.
		p.layer = top != null ? top : stage.root;
		if (p.titlePanel != null)
		{
			GameUtil.setParent(p.layer, p.titlePanel);
			// The title panels stay hidden until the refresh.
			GameUtil.setVisible(p.refreshed, p.titlePanel);
		}
		if (p.artistPanel != null)
		{
			GameUtil.setParent(p.layer, p.artistPanel);
			GameUtil.setVisible(p.refreshed, p.artistPanel);
		}
		// a track's target takes its home once, when it joins the layer (the intro attaches again at refresh)
		if (p.picture != null && p.picture.target != null && p.picture.target.parent != p.layer)
		{
			GameUtil.setParent(p.layer, p.picture.target);
			p.picture.homeX = p.picture.target.x;
			p.picture.homeY = p.picture.target.y;
		}
		if (p.infoBox != null && p.infoBox.target != null && p.infoBox.target.parent != p.layer)
		{
			GameUtil.setParent(p.layer, p.infoBox.target);
			p.infoBox.homeX = p.infoBox.target.x;
			p.infoBox.homeY = p.infoBox.target.y;
		}
		// touch mode: the on-screen keys' holders
		for (int i = 0; i < p.buttons.length; i++)
		{
			if (p.buttons[i].parent != null)
			{
				// The holders of the on-screen keys move to the layer, not the keys themselves.
				GameUtil.setParent(p.layer, p.buttons[i].parent);
			}
		}
	}

	public static void releasePlayer(Player p)
	{
		// The intro is hidden before its panels leave the tree.
		p.hide();
		if (p.titlePanel != null)
		{
			GameUtil.setParent(null, p.titlePanel);
		}
		if (p.artistPanel != null)
		{
			GameUtil.setParent(null, p.artistPanel);
		}
		if (p.picture != null && p.picture.target != null)
		{
			GameUtil.setParent(null, p.picture.target);
		}
		if (p.infoBox != null && p.infoBox.target != null)
		{
			GameUtil.setParent(null, p.infoBox.target);
		}
		p.layer = null;
	}

	public static void resetTimeline(Timeline t)
	{
		// The timeline is prepared, then left stopped at its start.
		t.prepare();
		t.running = false;
		t.position = 0;
	}

	public static void releaseTimeline(Timeline t)
	{
		t.hide();
		t.position = 0;
	}

	// The key code of an action.
	public static void setCode(int code, Action action)
	{
		action.code = code;
	}

	// ---- sound

	public static final int SOUND_SELECT = 0;

	// Whether the options let sounds play.
	public static boolean isSoundOn()
	{
		// Sound level 0 means off.
		return GameUtil.settings().sound != 0;
	}

	public static void play(int sound, boolean loop, SoundPlayer player)
	{
		player.play(sound, loop);
	}

	public static void stopAudio(SoundPlayer player)
	{
		player.stop();
	}

	public static void resetAudio(SoundPlayer player)
	{
		player.reset();
	}

	// The player's bank: the sounds it plays (null: the player's default bank 0).
	public static void setSoundBank(ViewSettings bank, SoundPlayer player)
	{
		player.stop();
		// No bank means bank 0, loaded on first use.
		player.bank = bank != null ? bank : trackAt(0, player.tracks);
	}

	// Bank n of the numbered banks (pack n), loaded when first asked for.
	public static ViewSettings trackAt(int n, ViewSettings[] tracks)
	{
		if (tracks[n] == null)
		{
			// The bank's handle is kept in the array and is not unloaded here.
			tracks[n] = GameUtil.loadResource(packId(n));
		}
		return tracks[n];
	}

	// Stops every sound: the session's and the music of the scenes.
	public static void stopSounds()
	{
		// Nothing to stop before the root exists.
		if (stage.root == null)
		{
			return;
		}
		appSession().audio.stop();
		Vector list = loop();
		for (int i = 0; i < list.size(); i++)
		{
			if (list.elementAt(i) instanceof SoundPlayer)
			{
				((SoundPlayer)list.elementAt(i)).stop();
			}
		}
	}

	// Whether a leaving timed scene waits for its closing sound (only when sounds play).
	public static boolean canProceed()
	{
		return isSoundOn();
	}

	// ---- dialogs and notices

	public static void showDialog(DialogRequest request)
	{
		// A request without text is dropped. Requests are shown one at a time by nextDialog.
		if (request != null && request.text != null)
		{
			appSession().overlay.queue.addElement(request);
		}
	}

	public static void showDialog(TextBuffer text, byte type)
	{
		if (text == null)
		{
			return;
		}
		DialogRequest request = new DialogRequest();
		request.text = text;
		request.type = type;
		// Dialogs shown through here are modal and dim the screen behind them.
		request.modal = true;
		showDialog(request);
	}

	// A message: a dialog, or held back while notices are held.
	public static void showMessage(TextBuffer text, byte type)
	{
		Overlay overlay = appSession().overlay;
		DialogRequest request = new DialogRequest();
		request.text = text;
		request.type = type;
		// While notices are held, messages wait in notices until flushNotices.
		if (overlay.holdNotices)
		{
			overlay.notices.addElement(request);
		}
		else
		{
			showDialog(request);
		}
	}

	public static void clearNotices(Screen screen)
	{
		appSession().overlay.notices.removeAllElements();
	}

	public static void setNoticesEnabled(boolean hold, Screen screen)
	{
		appSession().overlay.holdNotices = hold;
	}

	// The held notices become dialogs; done: no more are held.
	public static void flushNotices(boolean done, Screen screen)
	{
		Overlay overlay = appSession().overlay;
		for (int i = 0; i < overlay.notices.size(); i++)
		{
			// Held notices join the dialog queue in the order they came.
			showDialog((DialogRequest)overlay.notices.elementAt(i));
		}
		overlay.notices.removeAllElements();
		if (done)
		{
			overlay.holdNotices = false;
		}
	}

	// Each frame: when no dialog shows, the next queued one opens over the current screen; a dialog that
	// went leaves the layer empty.
	public static void nextDialog()
	{
		Overlay overlay = appSession().overlay;
		// A closed dialog is cleared before the queue is looked at, so the next one can open on
		// the same frame.
		if (overlay.current != null && overlay.current.state == Screen.CLOSED)
		{
			overlay.current = null;
			overlay.active = null;
			overlay.owner = null;
		}
		if (overlay.current != null || overlay.queue.isEmpty())
		{
			return;
		}
		DialogRequest request = (DialogRequest)overlay.queue.elementAt(0);
		// The request leaves the queue before the screen opens, so it is dropped if the dialog
		// cannot open.
		overlay.queue.removeElementAt(0);
		MainScreen main = controller();
		// The owner is read before the dialog opens and becomes the current screen.
		Screen owner = main.current();
		Screen dialog = main.openScreen(SCREEN_DIALOG, true);
		if (dialog == null)
		{
			return;
		}
		dialog.title = request.text;
		dialog.interactive = request.closable;
		// Modal requests dim the screen behind them. Others use style 2.
		dialog.style = request.modal ? DIM : 2;
		overlay.current = dialog;
		overlay.active = dialog;
		overlay.owner = owner;
		// type is the sound played with the dialog. 0 plays none.
		if (request.type != 0)
		{
			play(request.type, false, appSession().audio);
		}
	}

	// popup styles
	public static final int DIM = 1;

	// ---- save

	public static final String SAVE_NAME = "profile";

	// Writes the profile's bytes under their checksum (as PersistentBuffer reads them back).
	public static boolean saveProfile()
	{
		byte[] payload = GameUtil.profileBytes();
		// The payload goes after a 4-byte checksum at the front of the buffer.
		PersistentBuffer save = new PersistentBuffer(new TextBuffer(SAVE_NAME), (byte)1, payload.length);
		byte[] data = save.buffer;
		System.arraycopy(payload, 0, data, 4, payload.length);
		// The checksum covers the payload only and is stored big-endian in bytes 0..3, where
		// readChecksum reads it.
		int sum = (int)GameUtil.checksum(data, 4, payload.length);
		data[0] = (byte)(sum >> 24);
		data[1] = (byte)(sum >> 16);
		data[2] = (byte)(sum >> 8);
		data[3] = (byte)sum;
		return GameUtil.writeRecord(save.name, data, 0, data.length);
	}

	// Facade part DATA: the song catalog, the profile and its career, the level lists and results, statistics,
	// the module table, packed song sets (BitMask) and the bytes of the save.

	// Commands LevelList.nextScreen returns: the result screen of a free list (ResultPanel) and of the career
	// (ResultScreen).
	public static final int SHOW_RESULTS = 137;
	public static final int SHOW_CAREER_RESULTS = 138;

	// The career's level list in PageSet (LIST_QUICK and LIST_SET: GameUtil).
	public static final int LIST_CAREER = 2;

	/**
	 * Key of encodePoints and decodePoints. Saves hold the points decoded, so changing it leaves
	 * old saves readable.
	 */
	public static final int POINTS_KEY = 0x3A5C96E1;

	// ---- catalog ----

	public static Catalog catalog = new Catalog();

	public static Catalog catalog()
	{
		return catalog;
	}

	public static Catalog levels()
	{
		return catalog;
	}

	public static Catalog getCatalog()
	{
		return catalog;
	}

	// Locks or unlocks a song for the song lists (GameBoard shows unlocked songs).
	public static void markLevel(int index, boolean locked, Catalog catalog)
	{
		// Only the catalog flag changes. The profile keeps it through profileBytes.
		catalog.entries[index].locked = locked;
	}

	// Loads the chart of a song for play: a MIDI file under res/ named by the song's third catalog line
	// (moves) once the catalog is read. Loaded once.
	public static void loadSong(int index)
	{
		LevelData song = catalog.entries[index];
		// The chart is loaded once, and only when the song names a file.
		if (song.midiData == null && textLength(song.moves.chars) > 0)
		{
			song.midiData = loader.load(toJavaString(song.moves));
			// the chart is also the music of every part
			song.leadTrack = song.rhythmTrack = song.bassTrack = song.drumTrack = new MusicTrack(song.midiData);
		}
	}

	// ---- bit flags and packed song sets ----

	// The number of set bits.
	public static int flagCount(int[] bits)
	{
		int n = 0;
		if (bits == null)
		{
			return 0;
		}
		for (int i = 0; i < bits.length; i++)
		{
			// Each step clears the lowest set bit: 0b1011 takes 3 steps.
			for (int v = bits[i]; v != 0; v &= v - 1)
			{
				n++;
			}
		}
		return n;
	}

	public static void setFlag(int index, int[] bits)
	{
		// Word index / 32, bit index % 32: index 37 is word 1, bit 5.
		bits[index >> 5] |= 1 << (index & 31);
	}

	// Makes the mask's count the number of its set bits (after setFlag calls).
	public static void storeFlags(BitMask mask)
	{
		mask.count = flagCount(mask.bits);
	}

	// A BitMask as a list of packed values: value i takes bitWidth bits, 32 / bitWidth values an int.
	public static int valueAt(int index, BitMask mask)
	{
		// Example: bitWidth 5 fits 6 values an int (2 bits unused), so index 7 lies in word 1 at
		// shift 5.
		int perWord = 32 / mask.bitWidth;
		int shift = (index % perWord) * mask.bitWidth;
		// Width 32 takes the whole word. Java masks shift counts, so 1 << 32 would be 1.
		int bitsMask = mask.bitWidth >= 32 ? -1 : (1 << mask.bitWidth) - 1;
		return (mask.bits[index / perWord] >>> shift) & bitsMask;
	}

	public static void setValue(int index, int value, BitMask mask)
	{
		int perWord = 32 / mask.bitWidth;
		int shift = (index % perWord) * mask.bitWidth;
		int bitsMask = mask.bitWidth >= 32 ? -1 : (1 << mask.bitWidth) - 1;
		int word = index / perWord;
		// The old value is cleared before the new one goes in. A value too wide is cut to bitWidth
		// bits.
		mask.bits[word] = (mask.bits[word] & ~(bitsMask << shift)) | ((value & bitsMask) << shift);
	}

	// Appends a value to the list.
	public static void addValue(int value, BitMask mask)
	{
		// There is no capacity check. bits must already have room for count + 1 values.
		setValue(mask.count, value, mask);
		mask.count++;
	}

	// The position of the value in the list, -1 when absent.
	public static int indexOf(int value, BitMask mask)
	{
		for (int i = 0; i < mask.count; i++)
		{
			if (valueAt(i, mask) == value)
			{
				return i;
			}
		}
		return -1;
	}

	// Removes the index-th value; the later ones move down.
	public static void removeAt(int index, BitMask mask)
	{
		for (int i = index; i < mask.count - 1; i++)
		{
			setValue(i, valueAt(i + 1, mask), mask);
		}
		mask.count--;
		// The freed last slot is zeroed, so the bits beyond count stay 0.
		setValue(mask.count, 0, mask);
	}

	public static int countOf(BitMask mask)
	{
		return mask.count;
	}

	public static int itemCount(BitMask mask)
	{
		return countOf(mask);
	}

	// The index-th song of a set.
	public static int levelAt(int index, Item set)
	{
		return valueAt(index, set.levels);
	}

	public static int itemAt(int index, Item set)
	{
		return levelAt(index, set);
	}

	public static Random random = new Random();

	// A random int; not negative unless signed.
	public static int random(boolean signed)
	{
		int v = random.nextInt();
		// Masking the sign bit gives 0..2^31-1. Math.abs would leave Integer.MIN_VALUE negative.
		return signed ? v : v & 0x7fffffff;
	}

	// ---- profile, context, options ----

	public static Profile[] profiles = new Profile[1];
	public static int activeSlot;

	public static int activeSlot()
	{
		return activeSlot;
	}

	public static Profile getProfile(int slot)
	{
		// A slot's profile is made on first use.
		if (profiles[slot] == null)
		{
			profiles[slot] = new Profile();
		}
		return profiles[slot];
	}

	public static Profile getProfile()
	{
		return getProfile(activeSlot);
	}

	public static Context getContext()
	{
		return getProfile();
	}

	public static Profile game()
	{
		return getProfile();
	}

	public static Profile currentGame()
	{
		return getProfile();
	}

	public static Settings getSettings(Profile profile)
	{
		return profile.settings;
	}

	public static Settings getConfig(Profile profile)
	{
		return getSettings(profile);
	}

	public static Settings settings()
	{
		return getSettings(getProfile());
	}

	public static Flags getFlags()
	{
		return getProfile().flags;
	}

	public static Flags flags()
	{
		return getFlags();
	}

	// The number of flags set (LevelScreen: awards won).
	public static int countSet(Flags flags)
	{
		int n = 0;
		for (int i = 0; i < flags.unlocked.length; i++)
		{
			if (flags.unlocked[i])
			{
				n++;
			}
		}
		return n;
	}

	// Sets the option level (ModeSelector); the career keeps it with the save.
	public static void applyLevel(int level, Settings settings)
	{
		settings.level = level;
		// The profile is marked for saving.
		getProfile().state.dirty = true;
	}

	// No song has been played with the profile yet (LevelScreen2 then shows the first-play help).
	public static boolean isFirstPlay()
	{
		return getProfile().stats.size == 0;
	}

	// ---- level lists ----

	public static LevelList getLevelList(Context context)
	{
		PageSet pages = context.pages;
		// The list chosen by the page set: LIST_QUICK, LIST_SET or LIST_CAREER.
		return pages.lists[pages.selected];
	}

	public static LevelList levelList(Context context)
	{
		return getLevelList(context);
	}

	public static LevelList getRecord(Context context)
	{
		return getLevelList(context);
	}

	// The ranked rules of the current list (GunTurret hides a button then).
	public static boolean isExtendedMode()
	{
		return getLevelList(getContext()).rules().extended;
	}

	public static void resetRecord(ResultRecord record)
	{
		record.cleared = false;
		record.score = 0;
		// rank -1 marks a song not played, which commitResults passes over.
		record.rank = -1;
		record.combo = 0;
		record.accuracy = 0;
		record.bonus = false;
		record.progress = 0;
		record.best = 0;
	}

	// The finished list's results into the profile: best score and stars per song, the statistics, and
	// the songs played unlocked.
	public static void commitResults(LevelList list)
	{
		Profile profile = getProfile();
		GridState stats = profile.stats;
		for (int i = 0; i < list.size(); i++)
		{
			ResultRecord record = list.get(i);
			// Songs not played leave no trace, not even in the statistics.
			if (record.rank == -1)
			{
				continue;
			}
			int song = list.songAt(i);
			// Only the 25 catalog songs the profile keeps are counted.
			if (song < 0 || song >= 25)
			{
				continue;
			}
			// The best score is kept whether or not the song was cleared.
			if (record.score > profile.scores[song])
			{
				profile.scores[song] = record.score;
			}
			// Stars count only for a cleared song.
			if (record.cleared && record.rank > profile.stars[song])
			{
				profile.stars[song] = (byte)record.rank;
			}
			// size counts plays. isFirstPlay tests it for 0.
			stats.size++;
			if (list.difficulty >= 0 && list.difficulty < stats.counts.length)
			{
				stats.counts[list.difficulty]++;
			}
			// Per-part statistics only for parts 0..3.
			if (list.mode >= 0 && list.mode < 4)
			{
				stats.ids[list.mode]++;
				if (record.cleared)
				{
					stats.weights[list.mode]++;
				}
				int best = stats.table[song][list.mode];
				if (record.score > best)
				{
					// The label changes only when this score beats every stored one. It is
					// compared before the table takes the new score.
					if (record.score > maxScore(stats))
					{
						copyText(catalog.entries[song].name, stats.label);
					}
					stats.table[song][list.mode] = record.score;
				}
			}
			// Playing a song unlocks it.
			markLevel(song, false, catalog);
		}
		profile.state.dirty = true;
	}

	public static int maxScore(GridState stats)
	{
		int max = 0;
		for (int i = 0; i < stats.table.length; i++)
		{
			for (int j = 0; j < stats.table[i].length; j++)
			{
				if (stats.table[i][j] > max)
				{
					max = stats.table[i][j];
				}
			}
		}
		return max;
	}

	// The finished career cell: its best stars and score, the drawn song of a random pick, the star points,
	// the results log, and the awards the result screen shows (new cells cleared, tiers opened).
	public static void commitCareer(MoveRecord list)
	{
		Profile profile = getProfile();
		GameStateHolder career = profile.state;
		PendingLoad tier = getPendingLoad(list.listIndex, profile);
		Cell cell = getCell(list.levelIndex, tier);
		int n = list.size();
		int score = 0;
		// rank ends as the fewest stars of the cleared songs. One song not cleared makes the cell
		// not cleared.
		int rank = 5;
		boolean cleared = true;
		for (int i = 0; i < n; i++)
		{
			ResultRecord record = list.get(i);
			if (record.rank == -1 || !record.cleared)
			{
				cleared = false;
			}
			else if (record.rank < rank)
			{
				rank = record.rank;
			}
			score += record.score;
		}
		// A random pick's song is drawn once, from the first play. It then leaves the pool so no
		// other cell can draw it.
		if (cell.selector.getKind() == 1 && cell.value == -1 && list.value >= 0)
		{
			// the random pick is drawn for good: out of the pool
			cell.value = list.value;
			int at = indexOf(cell.value, career.board.levels);
			if (at >= 0)
			{
				removeAt(at, career.board.levels);
			}
		}
		// stage stays -1 unless this result opens a tier.
		list.stage = -1;
		if (cleared)
		{
			// Points are decoded for the arithmetic and encoded again when stored.
			int before = decodePoints(profile.points);
			int oldRank = cell.rank < 0 ? 0 : cell.rank;
			// A cell cleared for the first time is new. Awards exist for cells 0..7 of a tier
			// only.
			if (cell.score == 0)
			{
				cell.isNew = true;
				if (list.levelIndex < 8)
				{
					list.achievements.levelAwards[list.listIndex][list.levelIndex] = true;
				}
			}
			// Only the stars above the cell's best add points. Example: best 2, now 4 gives +2,
			// and a weaker result adds none.
			if (rank > oldRank)
			{
				profile.points = encodePoints(before + rank - oldRank);
			}
			if (rank > cell.rank)
			{
				cell.rank = rank;
			}
			if (score > cell.score)
			{
				cell.score = score;
			}
			int after = decodePoints(profile.points);
			// Every tier whose point threshold this result crosses gets an award. stage becomes
			// the first such tier.
			for (int t = 0; t < career.pending.items.size(); t++)
			{
				int required = getPendingLoad(t, profile).requiredPoints;
				if (before < required && after >= required)
				{
					list.achievements.listAwards[t] = true;
					if (list.stage == -1)
					{
						list.stage = t;
					}
				}
			}
		}
		// The play is logged whether or not the cell was cleared.
		History play = new History();
		play.list = list.listIndex;
		play.level = list.levelIndex;
		play.value = score;
		((Context)profile).state.results.addElement(play);
		career.history = play;
		career.dirty = true;
	}

	// Clears the awards once shown and saves the profile.
	public static void save(Achievements awards)
	{
		// The awards are cleared before saving, so they are shown once.
		for (int i = 0; i < awards.goalAwards.length; i++)
		{
			awards.goalAwards[i] = false;
		}
		for (int i = 0; i < awards.listAwards.length; i++)
		{
			awards.listAwards[i] = false;
		}
		for (int i = 0; i < awards.levelAwards.length; i++)
		{
			for (int j = 0; j < awards.levelAwards[i].length; j++)
			{
				awards.levelAwards[i][j] = false;
			}
		}
		// The profile records the slot it is saved as.
		getProfile().slot.id = activeSlot;
		((MainScreen)stage.root).saveProgress();
	}

	// ---- career ----

	// Star points of each tier, the cells to play to complete it.
	public static final int[] TIER_POINTS = { 0, 8, 20, 35, 55 };
	public static final int TIER_TARGET = 3;

	// The career of a new profile: five tiers of five cells. Tier t has the fixed songs 5t..5t+2, a random
	// pick from the pool of the songs 5t+3 and 5t+4 of every tier, and a set of its three fixed songs.
	// Songs outside tier 0's fixed ones start locked.
	public static void buildCareer(Profile profile)
	{
		GameStateHolder career = profile.state;
		BitMask pool = career.board.levels;
		// The pool holds the songs 3 and 4 of every tier (3, 4, 8, 9, ... 23, 24).
		for (int t = 0; t < 5; t++)
		{
			addValue(5 * t + 3, pool);
			addValue(5 * t + 4, pool);
		}
		for (int t = 0; t < 5; t++)
		{
			int required = TIER_POINTS[t];
			// Each tier waits for the one before it. Tier 0 waits for none (-1).
			PendingLoad tier = new PendingLoad(t, required, TIER_TARGET, t - 1);
			Item set = new Item(1, 5);
			for (int k = 0; k < 3; k++)
			{
				Selector fixed = new Selector();
				fixed.selected = 5 * t + k;
				// The fixed cells need the tier's own points. The pick needs 2 more and the set 5
				// more: tier 1 needs 8, 8, 8, 10, 13.
				tier.cells.items.addElement(new Cell(fixed, career, required));
				addValue(fixed.selected, set.levels);
			}
			tier.cells.items.addElement(new Cell(new RotatingIndex(career.board), career, required + 2));
			ItemSprite setSelector = new ItemSprite();
			setSelector.item = set;
			tier.cells.items.addElement(new Cell(setSelector, career, required + 5));
			career.pending.items.addElement(tier);
		}
		for (int i = 0; i < catalog.entries.length; i++)
		{
			// Only songs 0..2 start unlocked.
			markLevel(i, i >= 3, catalog);
		}
	}

	public static int encodePoints(int points)
	{
		// XOR undoes itself, so encoding and decoding are the same step.
		return points ^ POINTS_KEY;
	}

	public static int decodePoints(int points)
	{
		return points ^ POINTS_KEY;
	}

	public static PendingLoad getPendingLoad(int index, Context context)
	{
		// The context must be a Profile, or the cast throws.
		return (PendingLoad)((Profile)context).state.pending.items.elementAt(index);
	}

	public static Cell getCell(int index, PendingLoad tier)
	{
		return (Cell)tier.cells.items.elementAt(index);
	}

	public static Cell getEntry(int index, PendingLoad tier)
	{
		return getCell(index, tier);
	}

	// At least target cells of the tier have been played.
	public static boolean isComplete(PendingLoad tier, int target)
	{
		int played = 0;
		for (int i = 0; i < tier.cells.items.size(); i++)
		{
			// A cell counts as played once it has a score.
			if (getCell(i, tier).score > 0)
			{
				played++;
			}
		}
		return played >= target;
	}

	// The cell can be played: the star points reach its condition, or the unlock module opened it.
	public static boolean isCellEnabled(Cell cell, int condition)
	{
		// An unlocked cell is playable whatever the points.
		return cell.state == Cell.STATE_OPEN || decodePoints(getContext().points) >= condition;
	}

	// The tier's cells show: the tier it waits for (condition, -1 for none) is complete, or a cell is open.
	public static boolean isGroupEnabled(PendingLoad tier, int condition)
	{
		if (condition < 0)
		{
			return true;
		}
		// condition is the index of the tier waited for. Its own target decides whether it is
		// complete.
		PendingLoad before = getPendingLoad(condition, getContext());
		if (isComplete(before, before.target))
		{
			return true;
		}
		for (int i = 0; i < tier.cells.items.size(); i++)
		{
			if (getCell(i, tier).state == Cell.STATE_OPEN)
			{
				return true;
			}
		}
		return false;
	}

	// A random pick not drawn yet: its song is unknown until played.
	public static boolean isUndrawn(Cell cell)
	{
		return cell.selector.getKind() == 1 && cell.value == -1;
	}

	// The first line of a cell: its song's name, the names of a set, "???" for an undrawn pick.
	public static TextBuffer getPrimaryText(Cell cell)
	{
		TextBuffer text = new TextBuffer();
		// Kind 2 is a set. Its songs' names are joined with " / ".
		if (cell.selector.getKind() == 2)
		{
			Item set = ((ItemSprite)cell.selector).item;
			for (int i = 0; i < countOf(set.levels); i++)
			{
				if (i > 0)
				{
					append(toText(" / ").chars, text);
				}
				append(catalog.entries[levelAt(i, set)].name.chars, text);
			}
		}
		else if (cell.value == -1)
		{
			append(toText("???").chars, text);
		}
		else
		{
			append(catalog.entries[cell.value].name.chars, text);
		}
		return text;
	}

	// The second line of a cell: its song's description (empty for sets and undrawn picks).
	public static TextBuffer getSecondaryText(Cell cell)
	{
		TextBuffer text = new TextBuffer();
		// Kind 2 (sets) and undrawn picks have no description.
		if (cell.selector.getKind() != 2 && cell.value != -1)
		{
			append(catalog.entries[cell.value].description.chars, text);
		}
		return text;
	}

	// The name of a career tier, in quotes if asked.
	public static void appendListName(int index, TextBuffer text, boolean quoted)
	{
		if (quoted)
		{
			append(toText("\"").chars, text);
		}
		// Tier names are strings 54 onwards of the strings table.
		append(getString(getStrings(-2143846307), 54 + index).chars, text);
		if (quoted)
		{
			append(toText("\"").chars, text);
		}
	}

	// Career cells played.
	public static int getProgress(Context context)
	{
		int n = 0;
		for (int t = 0; t < ((Profile)context).state.pending.items.size(); t++)
		{
			PendingLoad tier = getPendingLoad(t, context);
			for (int i = 0; i < tier.cells.items.size(); i++)
			{
				if (getCell(i, tier).score > 0)
				{
					n++;
				}
			}
		}
		return n;
	}

	// Career cells in all.
	public static int getTotal(Context context)
	{
		int n = 0;
		for (int t = 0; t < ((Profile)context).state.pending.items.size(); t++)
		{
			n += getPendingLoad(t, context).cells.items.size();
		}
		return n;
	}

	// The total of the career results.
	public static int getScore(GameState state)
	{
		int total = 0;
		for (int i = 0; i < state.results.size(); i++)
		{
			total += ((History)state.results.elementAt(i)).value;
		}
		return total;
	}

	// The best career result of the cell level of tier list (value 0 when never played).
	public static History getBestResult(int list, int level, GameState state)
	{
		History best = null;
		for (int i = 0; i < state.results.size(); i++)
		{
			History play = (History)state.results.elementAt(i);
			// A tie keeps the earlier play.
			if (play.list == list && play.level == level && (best == null || play.value > best.value))
			{
				best = play;
			}
		}
		if (best == null)
		{
			best = new History();
			best.list = list;
			best.level = level;
		}
		return best;
	}

	// ---- statistics ----

	// Clears the statistics.
	public static void setup(GridState stats)
	{
		for (int i = 0; i < stats.counts.length; i++)
		{
			stats.counts[i] = 0;
		}
		for (int i = 0; i < stats.table.length; i++)
		{
			for (int j = 0; j < stats.table[i].length; j++)
			{
				stats.table[i][j] = 0;
			}
		}
		for (int i = 0; i < 4; i++)
		{
			stats.ids[i] = 0;
			stats.weights[i] = 0;
		}
		// The label is emptied.
		setLength(0, stats.label);
		stats.size = 0;
	}

	// The index of the largest of the first n values (the first of equals).
	public static int indexOfMax(int[] values, int n)
	{
		int best = 0;
		// Strict > keeps the first of equal values. n must be at least 1.
		for (int i = 1; i < n; i++)
		{
			if (values[i] > values[best])
			{
				best = i;
			}
		}
		return best;
	}

	// The part played most, -1 before any.
	public static int getPrimaryType(GridState stats)
	{
		int part = indexOfMax(stats.ids, 4);
		// With no plays, index 0 is found but -1 is returned.
		return stats.ids[part] > 0 ? part : -1;
	}

	// The part cleared most, -1 before any.
	public static int getSecondaryType(GridState stats)
	{
		int part = indexOfMax(stats.weights, 4);
		return stats.weights[part] > 0 ? part : -1;
	}

	// ---- modules ----

	// The module table: entry i has mode i. 14..16 options (ModeSelector), 20 the lane counters (UnitState),
	// 21 locked songs shown, 22 unlock all (MixerScreen), 27 all channels, 28 no HUD, 30/31 option scrolling.
	public static ScrollBase[] modules;

	public static ScrollBase[] getStates()
	{
		if (modules == null)
		{
			// Made once, 32 entries. Modes without a class of their own get a PlaceholderItem.
			modules = new ScrollBase[32];
			for (int i = 0; i < modules.length; i++)
			{
				ScrollBase module;
				switch (i)
				{
				case 14:
				case 15:
				case 16:
					module = new ModeSelector();
					break;
				case 20:
					module = new UnitState();
					break;
				case 22:
					module = new MixerScreen();
					break;
				case 21:
				case 27:
				case 28:
					module = new EmptyScreen();
					break;
				case 30:
				case 31:
					module = new ScrollButton();
					break;
				default:
					module = new PlaceholderItem();
					break;
				}
				// An entry's mode equals its index.
				module.mode = i;
				modules[i] = module;
			}
		}
		return modules;
	}

	public static ScrollBase[] getModules()
	{
		return getStates();
	}

	// A hit on the lane while the lane counters run.
	public static void markHit(int lane, UnitState units)
	{
		// Hits count only while the lane counters run.
		if (units.isActive())
		{
			units.flags[lane] = true;
			units.index = lane;
			units.level++;
		}
	}

	// ---- channels ----

	public static void enableChannel(boolean enabled, int channel, ChannelSet channels)
	{
		channels.enabled[channel] = enabled;
	}

	public static void toggleChannel(int channel, boolean enabled, ChannelSet channels)
	{
		enableChannel(enabled, channel, channels);
	}

	// ---- song lists (GameBoard, GameScreen) ----

	// Lays a quickplay row out for its song: the title (hidden when selected, as the hint label then shows it
	// in the header colour), the hint label when selected, and the border line last.
	public static void bindItem(Glyph item, Entry song, boolean selected, GameBoard board)
	{
		// The row is rebuilt from nothing each time.
		while (getChildCount(item) > 0)
		{
			setParent(null, getChild(0, item));
		}
		Group row = board.rowViews[song.index];
		setSelectable(true, item);
		setParent(item, row);
		setPosition((short)14, (short)0, row);
		// The selected row takes the header style, the others the footer style.
		applyStyle(selected ? board.headerBar : board.footerBar, row);
		setVisible(!selected, row);
		if (selected)
		{
			Panel hint = board.hintLabel;
			Group text = (Group)getChild(0, hint);
			if (text == null)
			{
				text = new Group();
				setParent(hint, text);
			}
			setText(new TextBuffer(song.title), true, text);
			applyStyle(board.headerBar, text);
			// The hint is 338 wide and one line of the header font high.
			setSize((short)338, (short)getLineHeight(board.headerBar), text);
			setParent(item, hint);
		}
		ImageBox border = board.sprites[song.index];
		if (border != null)
		{
			// The border is added last, so it is drawn over the text.
			setParent(item, border);
		}
	}

	// Opens tab index of the scene's tab list (a tier with entries); the first tab opened is selected.
	public static void enableTab(int index, SceneView scene)
	{
		Glyph tab = getItem(index, scene.list);
		if (tab != null)
		{
			setSelectable(true, tab);
			setVisible(true, tab);
		}
		// The selection moves only when the tab shown now is missing or cannot be chosen.
		Glyph shown = getItem(scene.list.selectedIndex, scene.list);
		if (shown == null || !shown.selectable)
		{
			select(index, false, false, true, scene.list);
		}
	}

	// The titles of the songs the quickplay list shows (GameBoard registers each), one per title.
	public static java.util.Hashtable titles = new java.util.Hashtable();

	public static void register(TextBuffer title)
	{
		// Keyed by the title's string, so a repeated title replaces the earlier one.
		titles.put(toJavaString(title), title);
	}

	// ---- save ----

	public static final int SAVE_VERSION = 1;

	// The profile as bytes (the payload MainScreen.saveProgress writes).
	public static byte[] profileBytes()
	{
		Profile profile = getProfile();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try
		{
			// The version goes first so that loadProfile rejects any other layout. Every write
			// must match a read there, field by field.
			out.writeInt(SAVE_VERSION);
			// Points are stored decoded.
			out.writeInt(decodePoints(profile.points));
			// 25 songs, each an int score, a byte of stars and a locked flag.
			for (int i = 0; i < 25; i++)
			{
				out.writeInt(profile.scores[i]);
				out.writeByte(profile.stars[i]);
				out.writeBoolean(catalog.entries[i].locked);
			}
			out.writeInt(profile.level);
			out.writeInt(profile.part);
			out.writeInt(profile.difficulty);
			Settings settings = profile.settings;
			out.writeInt(settings.level);
			out.writeInt(settings.detail);
			out.writeInt(settings.sound);
			for (int i = 0; i < profile.flags.unlocked.length; i++)
			{
				out.writeBoolean(profile.flags.unlocked[i]);
			}
			SaveData slot = profile.slot;
			out.writeBoolean(slot.completed);
			out.writeInt(slot.score);
			out.writeInt(slot.offset);
			GridState stats = profile.stats;
			for (int i = 0; i < stats.counts.length; i++)
			{
				out.writeInt(stats.counts[i]);
			}
			for (int i = 0; i < stats.table.length; i++)
			{
				for (int j = 0; j < stats.table[i].length; j++)
				{
					out.writeInt(stats.table[i][j]);
				}
			}
			for (int i = 0; i < 4; i++)
			{
				out.writeInt(stats.ids[i]);
				out.writeInt(stats.weights[i]);
			}
			out.writeInt(stats.size);
			int length = textLength(stats.label.chars);
			out.writeShort(length);
			for (int i = 0; i < length; i++)
			{
				out.writeShort(stats.label.chars[i]);
			}
			GameStateHolder career = profile.state;
			BitMask pool = career.board.levels;
			// Pool count and songs are single bytes, so both must stay below 128.
			out.writeByte(pool.count);
			for (int i = 0; i < pool.count; i++)
			{
				out.writeByte(valueAt(i, pool));
			}
			for (int t = 0; t < career.pending.items.size(); t++)
			{
				PendingLoad tier = getPendingLoad(t, profile);
				for (int i = 0; i < tier.cells.items.size(); i++)
				{
					Cell cell = getCell(i, tier);
					// value and rank are bytes, and -1 comes back as -1 through readByte.
					out.writeByte(cell.value);
					out.writeByte(cell.rank);
					out.writeInt(cell.score);
					out.writeByte(cell.state);
					out.writeBoolean(cell.isNew);
				}
			}
			Vector results = ((Context)profile).state.results;
			// The number of plays is a short.
			out.writeShort(results.size());
			for (int i = 0; i < results.size(); i++)
			{
				History play = (History)results.elementAt(i);
				out.writeByte(play.list);
				out.writeByte(play.level);
				out.writeInt(play.value);
			}
			out.flush();
		}
		catch (IOException e)
		{
		}
		// ByteArrayOutputStream does not throw. The empty catch only meets DataOutputStream's
		// declared IOException.
		return bytes.toByteArray();
	}

	// Reads the profile from the bytes profileBytes made (from offset on); false when they are not a save.
	public static boolean loadProfile(byte[] data, int offset, int length)
	{
		Profile profile = getProfile();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, length));
		try
		{
			// A short record ends in EOFException and false, with the fields read so far already
			// replaced.
			if (in.readInt() != SAVE_VERSION)
			{
				return false;
			}
			profile.points = encodePoints(in.readInt());
			for (int i = 0; i < 25; i++)
			{
				profile.scores[i] = in.readInt();
				profile.stars[i] = in.readByte();
				catalog.entries[i].locked = in.readBoolean();
			}
			profile.level = in.readInt();
			profile.part = in.readInt();
			profile.difficulty = in.readInt();
			Settings settings = profile.settings;
			settings.level = in.readInt();
			settings.detail = in.readInt();
			settings.sound = in.readInt();
			for (int i = 0; i < profile.flags.unlocked.length; i++)
			{
				profile.flags.unlocked[i] = in.readBoolean();
			}
			SaveData slot = profile.slot;
			slot.completed = in.readBoolean();
			slot.score = in.readInt();
			slot.offset = in.readInt();
			GridState stats = profile.stats;
			for (int i = 0; i < stats.counts.length; i++)
			{
				stats.counts[i] = in.readInt();
			}
			for (int i = 0; i < stats.table.length; i++)
			{
				for (int j = 0; j < stats.table[i].length; j++)
				{
					stats.table[i][j] = in.readInt();
				}
			}
			for (int i = 0; i < 4; i++)
			{
				stats.ids[i] = in.readInt();
				stats.weights[i] = in.readInt();
			}
			stats.size = in.readInt();
			int labelLength = in.readShort();
			TextBuffer label = new TextBuffer();
			// One extra place for the NUL: a new array is all zeros.
			label.chars = new short[labelLength + 1];
			for (int i = 0; i < labelLength; i++)
			{
				label.chars[i] = in.readShort();
			}
			copyText(label, stats.label);
			GameStateHolder career = profile.state;
			BitMask pool = career.board.levels;
			// The pool is rebuilt from the save, not added to.
			pool.count = 0;
			int poolCount = in.readByte();
			for (int i = 0; i < poolCount; i++)
			{
				addValue(in.readByte(), pool);
			}
			// Cells are read into the existing career, so its tiers and cells must match the ones
			// saved.
			for (int t = 0; t < career.pending.items.size(); t++)
			{
				PendingLoad tier = getPendingLoad(t, profile);
				for (int i = 0; i < tier.cells.items.size(); i++)
				{
					Cell cell = getCell(i, tier);
					cell.value = in.readByte();
					cell.rank = in.readByte();
					cell.score = in.readInt();
					cell.state = in.readByte();
					cell.isNew = in.readBoolean();
				}
			}
			Vector results = ((Context)profile).state.results;
			results.removeAllElements();
			int plays = in.readShort();
			for (int i = 0; i < plays; i++)
			{
				History play = new History();
				play.list = in.readByte();
				play.level = in.readByte();
				play.value = in.readInt();
				results.addElement(play);
			}
			profile.slot.id = activeSlot;
			// A freshly loaded profile has nothing to save.
			career.dirty = false;
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	// The play part of the GameUtil facade: song charts read from MIDI (TrackInfo), the scoring (Effect), the
	// overdrive, crowd, streak and score displays of the play screen (LevelScreen2), GunTurret's lanes, fret
	// buttons, performer and action queue, the lag calibration's note display (RaceLevel) and the song music.
	//
	// Play events: the parts send them to the play screen through its SpriteSet (Screen.handleEvent(null, e, v)).
	// A lane event's value holds the lane in its low two bits and the note's index in the lane above them.
	//   1 note hit        2 sustain held (each frame)   3 sustain over / released   4 press with no note near
	//   5 note missed     6 sustain let go early        10 play time (each frame)  11 press on the wrong lane
	//   12 sustain hit    13 crowd meter (value 0..10000, 0 fails)   16 score   17 multiplier (new streak or up)
	//   18 streak broken  19 top multiplier reached   20 streak step (value + 1 lights)   22, 23 overdrive on, off
	//   24 a new star (from the second)   29 overdrive phrase completed   (LevelScreen2 sends 21, 25-28 itself)

	// ---- song charts

	// The count bytes at offset as a big-endian unsigned number.
	public static int readInt(byte[] data, int offset, int count)
	{
		int value = 0;
		for (int i = 0; i < count; i++)
		{
			// Big-endian: {0x01, 0x02} gives 258.
			value = (value << 8) | (data[offset + i] & 0xff);
		}
		return value;
	}

	// A MIDI variable-length number at offset: out.value is the number, out.size its byte count.
	public static Point readVarLength(byte[] data, int offset, Point out)
	{
		int value = 0;
		int size = 0;
		int b;
		do
		{
			b = data[offset + size] & 0xff;
			// 7 bits a byte, while the high bit is set, at most 4 bytes. Example: 0x81 0x40 gives
			// 192, size 2.
			value = (value << 7) | (b & 0x7f);
			size++;
		}
		while ((b & 0x80) != 0 && size < 4);
		out.value = value;
		out.size = size;
		return out;
	}

	// The difficulty a chart note belongs to: 60-62 easy (0), 72-74 medium (1), 84-86 hard (2); the kick (96)
	// and the overdrive phrases (116) belong to all (-1); other notes to none (-2).
	public static int noteDifficulty(int note)
	{
		if (note >= 60 && note <= 62)
		{
			return 0;
		}
		if (note >= 72 && note <= 74)
		{
			return 1;
		}
		if (note >= 84 && note <= 86)
		{
			return 2;
		}
		if (note == 96 || note == 116)
		{
			return -1;
		}
		return -2;
	}

	// The time (ms) of a MIDI tick through the track's tempo changes (120 bpm before the first).
	public static int ticksToTime(int ticks, TrackInfo track)
	{
		Vector sections = track.tempoChanges.items;
		int time = 0;
		int from = 0;
		int tempo = 500000;
		// The last tempo change at or before ticks is used. The list must be in tick order.
		for (int i = 0; i < sections.size(); i++)
		{
			Section section = (Section)sections.elementAt(i);
			if (section.ticks > ticks)
			{
				break;
			}
			time = section.time;
			from = section.ticks;
			tempo = section.tempo;
		}
		// long keeps the product from overflowing. Example: 960 ticks, resolution 480, 500000 µs a
		// beat gives 1000 ms.
		return time + (int)((long)(ticks - from) * tempo / track.resolution / 1000);
	}

	// Puts the notes and phrases in time order (a drum Slot gets its time from its start first).
	public static void sortTrack(TrackInfo track)
	{
		Vector notes = track.notes.items;
		for (int i = 0; i < notes.size(); i++)
		{
			BaseSlot note = (BaseSlot)notes.elementAt(i);
			// time is refreshed from start for every note before sorting.
			note.time = note.start;
		}
		sortByTime(notes);
		sortByTime(track.taps.items);
	}

	// Stable insertion sort of events by time (the lists come nearly sorted).
	public static void sortByTime(Vector events)
	{
		for (int i = 1; i < events.size(); i++)
		{
			BaseSlot event = (BaseSlot)events.elementAt(i);
			int j = i - 1;
			// Strict > keeps notes of equal time in their order.
			while (j >= 0 && ((BaseSlot)events.elementAt(j)).time > event.time)
			{
				j--;
			}
			if (j != i - 1)
			{
				events.removeElementAt(i);
				events.insertElementAt(event, j + 1);
			}
		}
	}

	// Sorts a track built by hand (RaceLevel) and prepares its notes.
	public static void prepareTrack(TrackInfo track)
	{
		sortTrack(track);
		Vector notes = track.notes.items;
		for (int i = 0; i < notes.size(); i++)
		{
			prepareEvent((BaseSlot)notes.elementAt(i), track);
		}
	}

	// Empties the track's lists (channel, difficulty and lanes stay).
	public static void clearTrack(TrackInfo track)
	{
		track.tempoChanges.items.removeAllElements();
		track.timeSignatures.items.removeAllElements();
		track.notes.items.removeAllElements();
		track.taps.items.removeAllElements();
		track.length = 0;
		track.startIndex = 0;
	}

	public static void releaseTrack(TrackInfo track)
	{
		clearTrack(track);
	}

	// The lane of a note: a Drag's lane, a Marker's type; drum pads 124-126 are lanes 0-2, the kick the middle.
	public static int laneOf(BaseSlot note)
	{
		if (note instanceof Slot)
		{
			// Drum pads 124, 125 and 126 are lanes 0, 1 and 2. The kick (96) plays on lane 1.
			return note.kind == 96 ? 1 : note.kind - 124;
		}
		return note.kind;
	}

	public static int countNotes(int lane, TrackInfo track)
	{
		Vector notes = track.notes.items;
		int count = 0;
		for (int i = 0; i < notes.size(); i++)
		{
			if (laneOf((BaseSlot)notes.elementAt(i)) == lane)
			{
				count++;
			}
		}
		return count;
	}

	public static int eventCount(int lane, TrackInfo track)
	{
		return countNotes(lane, track);
	}

	// Note index of a lane (in time order), null past the last.
	public static BaseSlot noteOf(int lane, int index, TrackInfo track)
	{
		Vector notes = track.notes.items;
		for (int i = 0; i < notes.size(); i++)
		{
			BaseSlot note = (BaseSlot)notes.elementAt(i);
			// index is counted down only for notes of the lane, because && stops first.
			if (laneOf(note) == lane && index-- == 0)
			{
				return note;
			}
		}
		return null;
	}

	public static Drag getNote(int lane, int index, TrackInfo track)
	{
		return (Drag)noteOf(lane, index, track);
	}

	public static BaseSlot findBeat(int lane, int index, TrackInfo track)
	{
		return noteOf(lane, index, track);
	}

	public static BaseSlot noteAt(int lane, int index, TrackInfo track)
	{
		return noteOf(lane, index, track);
	}

	// A note held no longer than a sixteenth (and a few ms) is a plain note: its tail goes.
	public static void prepareEvent(BaseSlot note, TrackInfo track)
	{
		// Example at 120 bpm: a beat is 500 ms, so a note held up to 130 ms becomes a plain note.
		if (note.end - note.start <= beatLength(note.start, track) / 4 + 5)
		{
			note.end = note.start;
		}
	}

	public static void prepareNote(Drag note, TrackInfo track)
	{
		prepareEvent(note, track);
	}

	public static void prepareSlot(Slot note, TrackInfo track)
	{
		prepareEvent(note, track);
	}

	// The tempo change in effect at time (null before the first).
	public static Section sectionAt(int time, TrackInfo track)
	{
		Vector sections = track.tempoChanges.items;
		Section found = null;
		for (int i = 0; i < sections.size(); i++)
		{
			Section section = (Section)sections.elementAt(i);
			// Tempo changes must be in time order.
			if (section.time > time)
			{
				break;
			}
			found = section;
		}
		return found;
	}

	// Microseconds per quarter note at time.
	public static int tempoAt(int time, TrackInfo track)
	{
		Section section = sectionAt(time, track);
		// Before the first change, 500000 µs a beat (120 bpm).
		return section == null ? 500000 : section.tempo;
	}

	// A quarter note at time, in ms.
	public static int beatLength(int time, TrackInfo track)
	{
		return tempoAt(time, track) / 1000;
	}

	// Quarter notes a second at time, 16.16 fixed point.
	public static int tempoScale(int time, TrackInfo track)
	{
		// Example: 500000 gives 2 beats a second, 131072 in 16.16.
		return (int)((1000000L << 16) / tempoAt(time, track));
	}

	// The time signature at time: which 0 its numerator, 1 its denominator (4/4 before the first).
	public static int timeSignature(int which, int time, TrackInfo track)
	{
		Vector signatures = track.timeSignatures.items;
		PointEntry found = null;
		for (int i = 0; i < signatures.size(); i++)
		{
			PointEntry signature = (PointEntry)signatures.elementAt(i);
			// a PointEntry keeps its time in type
			if (signature.type > time)
			{
				break;
			}
			found = signature;
		}
		if (found == null)
		{
			return 4;
		}
		// col holds the numerator, row the denominator.
		return which == 0 ? found.col : found.row;
	}

	// A fixed-point number from one fraction width to another.
	public static int convertFixed(int value, int fromBits, int toBits)
	{
		// Example: 16.16 to 8.8 shifts right by 8. The right shift keeps the sign.
		return toBits >= fromBits ? value << (toBits - fromBits) : value >> (fromBits - toBits);
	}

	// The tempo level at time, which the performer's loop follows: 0 below 100 bpm, 1 below 140, 2 faster.
	public static int currentLevel(int time, TrackInfo track)
	{
		// Example: 500000 µs a beat is 120 bpm, level 1.
		int bpm = 60000000 / tempoAt(time, track);
		return bpm < 100 ? 0 : (bpm < 140 ? 1 : 2);
	}

	// When the tempo in effect at time began.
	public static int levelStart(int time, TrackInfo track)
	{
		Section section = sectionAt(time, track);
		return section == null ? 0 : section.time;
	}

	// ---- scoring (Effect)

	// Crowd meter lost on a missed note, by part (lead, rhythm, bass, drums) and difficulty; a wrong press
	// loses half.
	public static int[][] tables = { { 300, 400, 500 }, { 300, 400, 500 }, { 250, 350, 450 }, { 300, 400, 500 } };

	// Notes in a row from one multiplier to the next (the same for each).
	public static int durationOf(int multiplier)
	{
		return 10;
	}

	// A play event for the scoring: 0 note hit, 1 note of an intact overdrive phrase hit, 8 and 10 the same
	// for a sustain, 3 a sixteenth of sustain held, 7 note missed, 6 and 9 a press with no note.
	public static void playEffect(int code, Effect effect)
	{
		if (effect.energy == 0)
		{
			// the song is failed
			return;
		}
		switch (code)
		{
		case 0:
		case 8:
			// In overdrive a hit counts as kind 2. Otherwise kind 0 is a plain note and kind 1 a
			// note of an intact phrase.
			hitNote(effect.active ? 2 : 0, effect);
			break;
		case 1:
		case 10:
			hitNote(effect.active ? 2 : 1, effect);
			break;
		case 3:
			// A held sixteenth earns 3 base points but does not grow the streak.
			effect.values[3]++;
			addPoints(3, effect);
			break;
		case 7:
			effect.values[4]++;
			// The part's own loss for a miss. A press with no note loses half of it.
			breakStreak(effect.reset(), effect);
			break;
		case 6:
		case 9:
			effect.values[5]++;
			breakStreak(effect.reset() / 2, effect);
			break;
		}
	}

	public static void addPenalty(int code, Effect effect)
	{
		playEffect(code, effect);
	}

	// Overdrive on or off: points and crowd gains count double while it runs.
	public static void setActive(boolean active, Effect effect)
	{
		effect.active = active;
		effect.owner.send(active ? 22 : 23, active ? 4 : effect.baseValue);
	}

	// A note hit (counted in values[kind]): the streak grows, every lengthOf hits the multiplier goes up.
	public static void hitNote(int kind, Effect effect)
	{
		effect.values[kind]++;
		effect.combo++;
		// The first hit of a streak announces the current multiplier.
		if (effect.combo == 1)
		{
			effect.owner.send(17, effect.baseValue);
		}
		int top = effect.nextValue();
		// Below the top, every lengthOf hits raise the multiplier by one. With 10, the 10th hit
		// raises it and step starts again.
		if (effect.baseValue < top)
		{
			effect.step++;
			if (effect.step >= effect.lengthOf(effect.baseValue))
			{
				effect.baseValue++;
				effect.step = 0;
				effect.owner.send(effect.baseValue == top ? 19 : 17, effect.baseValue);
			}
			else
			{
				// Streak step event: value step - 1.
				effect.owner.send(20, effect.step - 1);
			}
		}
		// Every hit earns 25 base points. The crowd meter gains 60, or 120 in overdrive.
		addPoints(25, effect);
		changeEnergy(effect.active ? 120 : 60, effect);
	}

	// A miss or a wrong press: the streak and the multiplier start again; the crowd meter loses loss.
	public static void breakStreak(int loss, Effect effect)
	{
		// Events are sent only when there was a streak or a raised multiplier to lose.
		boolean streak = effect.combo > 0 || effect.baseValue > effect.minValue;
		effect.combo = 0;
		effect.step = 0;
		effect.baseValue = effect.minValue;
		if (streak)
		{
			effect.owner.send(18, 1);
			effect.owner.send(17, effect.baseValue);
			effect.owner.send(20, -1);
		}
		changeEnergy(-loss, effect);
	}

	// Base points times the multiplier (twice while overdrive runs). The stars follow the score: from the
	// second on each new one lights the next icon of the star meter (event 24).
	public static void addPoints(int points, Effect effect)
	{
		// Example: 25 points at multiplier 3 in overdrive add 150.
		effect.score += points * effect.baseValue * (effect.active ? 2 : 1);
		int stars = starsFor(effect.score, effect.flags);
		// One call may pass several stars. The first star sends no event.
		while (effect.rank < stars)
		{
			effect.rank++;
			if (effect.rank >= 2)
			{
				effect.owner.send(24, effect.rank);
			}
		}
		effect.owner.send(16, effect.score);
	}

	// Stars 0..5 for a score against the base score of all notes: 20, 50, 90, 150 and 240 percent of it.
	public static int starsFor(int score, int baseScore)
	{
		int[] percents = { 20, 50, 90, 150, 240 };
		int stars = 0;
		// long keeps score * 100 from overflowing. Example: base 1000, score 600 passes 20% and
		// 50% but not 90%, so 2 stars.
		while (stars < 5 && (long)score * 100 >= (long)baseScore * percents[stars])
		{
			stars++;
		}
		return stars;
	}

	public static void changeEnergy(int change, Effect effect)
	{
		int energy = effect.energy + change;
		// Clamped to 0..10000, sent only on a change. At 0, playEffect ignores everything after.
		energy = energy < 0 ? 0 : (energy > 10000 ? 10000 : energy);
		if (energy != effect.energy)
		{
			effect.energy = energy;
			effect.owner.send(13, energy);
		}
	}

	// ---- overdrive (RewardState)

	// Drains the charge while overdrive runs.
	public static void applyCharge(int drain, RewardState reward)
	{
		reward.charge -= drain;
		if (reward.charge < 0)
		{
			reward.charge = 0;
		}
		refreshCharge(reward);
	}

	// Sets the charge; instant redraws the bar's text even if its step is unchanged.
	public static void setCharge(int charge, boolean instant, RewardState reward)
	{
		reward.charge = charge < 0 ? 0 : (charge > 10000 ? 10000 : charge);
		if (instant)
		{
			// -1 matches no step, so the label is rewritten.
			reward.step = -1;
		}
		refreshCharge(reward);
	}

	// The bar: its first child filled to the charge, the label showing the text of the fill step (0..4).
	public static void refreshCharge(RewardState reward)
	{
		if (reward.panel == null)
		{
			return;
		}
		if (reward.panel.childCount > 0)
		{
			Component fill = reward.panel.children[0];
			// The fill is proportional: a panel 100 wide at charge 2500 is 25.
			setSize((short)(reward.panel.width * reward.charge / 10000), fill.height, fill);
		}
		// Dividing by 10001 keeps a full 10000 at step 4. Step 1 starts at 2001 and step 4 at
		// 8002.
		int step = reward.charge * 5 / 10001;
		// frames must hold 5 entries. A missing one leaves the old text.
		if (step != reward.step && reward.frames != null && reward.frames[step] != null && reward.label != null)
		{
			reward.step = step;
			setText(new TextBuffer(reward.frames[step]), true, reward.label);
		}
	}

	// ---- score, crowd and streak displays

	public static void showValue(int value, LifeState life)
	{
		if (life.text != null)
		{
			setText(new TextBuffer(value), true, life.text);
		}
	}

	// The crowd's face: the image shown in the face icon (itself an image node, or its first child).
	public static void setIcon(Panel icon, Image image, MenuState menu)
	{
		ImageView view = null;
		if (icon.childCount > 0 && icon.children[0] instanceof ImageView)
		{
			view = (ImageView)icon.children[0];
		}
		if (view != null)
		{
			setImage(image, view);
		}
		invalidate(menu.panel != null ? menu.panel : icon);
	}

	// The multiplier shown in the caption; the meter runs again.
	public static void setEffectValue(int value, EffectSet set)
	{
		set.finished = false;
		if (set.caption != null)
		{
			setText(new TextBuffer("x" + value), true, set.caption);
		}
	}

	// The lights of the streak meter lit up to stage (0..10).
	public static void setEffectStage(int stage, EffectSet set)
	{
		// The stage is clamped to 0..10.
		set.stage = stage < 0 ? 0 : (stage > 10 ? 10 : stage);
		for (int i = 0; i < 10; i++)
		{
			ImageNode light = set.numberNodes[i];
			if (light == null)
			{
				continue;
			}
			if (light.parent == null && set.background != null)
			{
				setParent(set.background, light);
			}
			setVisible(i < set.stage, light);
		}
	}

	// The overlay's look: mode 1 (streak reset) the plain flash, other modes the overdrive flash.
	public static void setEffectMode(int mode, EffectSet set)
	{
		if (set.overlay == null)
		{
			return;
		}
		// Mode 1 uses flash image 0, every other mode image 2.
		Image image = set.flashImages[mode == 1 ? 0 : 2];
		for (int i = 0; i < set.overlay.childCount; i++)
		{
			if (set.overlay.children[i] instanceof ImageView)
			{
				setImage(image, (ImageView)set.overlay.children[i]);
			}
		}
	}

	// The highlight's image (0..2).
	public static void setEffectLevel(int level, EffectSet set)
	{
		set.level = level;
		if (set.highlight != null)
		{
			setImage(set.highlightImages[level], set.highlight);
		}
	}

	// Starts the overlay's flashing for count beats (while overdrive runs, until it ends).
	public static void startCountdown(int count, EffectSet set)
	{
		set.countdown = count;
		if (set.overlay != null)
		{
			setVisible(true, set.overlay);
		}
	}

	// A frame of the streak meter: while overdrive runs the highlight cycles; after it the overlay flashes
	// for its countdown (250 ms a beat) and goes.
	public static void tickEffects(int delta, EffectSet set)
	{
		// Nothing runs without a countdown.
		if (set.countdown <= 0)
		{
			return;
		}
		set.counter += delta;
		if (set.highlighted)
		{
			// In overdrive the highlight cycles through its 3 images, 150 ms each.
			int level = set.counter / 150 % 3;
			if (level != set.level)
			{
				setEffectLevel(level, set);
			}
		}
		else if (set.counter >= set.countdown * 250)
		{
			set.countdown = 0;
			if (set.overlay != null)
			{
				setVisible(false, set.overlay);
			}
		}
		else if (set.overlay != null)
		{
			// Until then it blinks, 125 ms shown and 125 ms hidden.
			setVisible(set.counter / 125 % 2 == 0, set.overlay);
		}
	}

	// ---- action queue (overdrive phrases, calibration beats)

	public static void clearQueue(ActionQueue queue)
	{
		queue.actions.items.removeAllElements();
		// -1 so the next hasNext/next starts at the first action.
		queue.actions.cursor = -1;
	}

	// One action per overdrive phrase of the track, with the number of notes in it.
	public static void loadActions(TrackInfo track, ActionQueue queue)
	{
		clearQueue(queue);
		Vector taps = track.taps.items;
		Vector notes = track.notes.items;
		for (int i = 0; i < taps.size(); i++)
		{
			BaseSlot tap = (BaseSlot)taps.elementAt(i);
			QueuedAction action = new QueuedAction(tap.time, tap.end);
			for (int j = 0; j < notes.size(); j++)
			{
				int time = ((BaseSlot)notes.elementAt(j)).time;
				// The note times are compared inclusively at both ends of the phrase.
				if (time >= action.start && time <= action.end)
				{
					action.total++;
				}
			}
			// A phrase without notes makes no action.
			if (action.total > 0)
			{
				queue.actions.items.addElement(action);
			}
		}
	}

	// One action per note of the track (the calibration's beats).
	public static void bindQueue(TrackInfo track, ActionQueue queue)
	{
		clearQueue(queue);
		Vector notes = track.notes.items;
		for (int i = 0; i < notes.size(); i++)
		{
			BaseSlot note = (BaseSlot)notes.elementAt(i);
			// One action per note, in note order. takeBeat relies on action i matching note i.
			QueuedAction action = new QueuedAction(note.time, note.time);
			action.total = 1;
			queue.actions.items.addElement(action);
		}
	}

	// The action time falls in (null if none).
	public static QueuedAction actionAt(int time, ActionQueue queue)
	{
		Vector actions = queue.actions.items;
		for (int i = 0; i < actions.size(); i++)
		{
			QueuedAction action = (QueuedAction)actions.elementAt(i);
			// The first action containing the time wins.
			if (time >= action.start && time <= action.end)
			{
				return action;
			}
		}
		return null;
	}

	// A play event at time for its phrase: kind 0 a note hit (all hit: the phrase is done, event 29),
	// 1 a press with no note and 2 a missed note break the phrase.
	public static void queueAction(int time, int kind, ActionQueue queue)
	{
		QueuedAction action = actionAt(time, queue);
		// A phrase done or broken ignores further events.
		if (action == null || action.done)
		{
			return;
		}
		if (kind == 0)
		{
			action.progress++;
			if (action.progress >= action.total)
			{
				action.done = true;
				if (queue.events != null)
				{
					queue.events.send(29, 0);
				}
			}
		}
		else
		{
			// Any miss or stray press breaks the phrase for good.
			action.done = true;
			action.failed = true;
		}
	}

	// Whether time is in an overdrive phrase not broken.
	public static boolean isQueued(int time, ActionQueue queue)
	{
		QueuedAction action = actionAt(time, queue);
		return action != null && !action.failed;
	}

	// Walking a list: set cursor to -1, then while hasNext take next.
	public static boolean hasNext(ListHolder list)
	{
		// Walks from cursor + 1. nextItem moves the cursor first, then reads.
		return list.cursor + 1 < list.items.size();
	}

	public static Object nextItem(ListHolder list)
	{
		list.cursor++;
		return list.items.elementAt(list.cursor);
	}

	public static QueuedAction next(ListHolder list)
	{
		return (QueuedAction)nextItem(list);
	}

	public static NoteEntry nextNote(ListHolder list)
	{
		return (NoteEntry)nextItem(list);
	}

	// ---- GunTurret's lanes (TargetGroup)

	// How long a gem runs from its start to the strike line (BarRenderer's way down to y 170), ms.
	public static final int LEAD_TIME = 3350;

	// Frames of the gems (GunTurret's pack, see loadSlots).
	public static SpriteSheet noteSheet;

	// The lanes take the track's notes; window is the hit window (ms each side of a note).
	public static void initTargets(TrackInfo track, int window, TargetGroup group)
	{
		group.window = window;
		group.cutoff = -1;
		for (int i = 0; i < 3; i++)
		{
			// A held sustain is let go first, which may send a let-go event.
			resetLane(group.lanes[i]);
			group.lanes[i].notes.items.removeAllElements();
		}
		Vector notes = track.notes.items;
		for (int i = 0; i < notes.size(); i++)
		{
			BaseSlot note = (BaseSlot)notes.elementAt(i);
			int lane = laneOf(note);
			// Notes outside lanes 0..2 are left out.
			if (lane >= 0 && lane < 3)
			{
				NoteEntry entry = new NoteEntry();
				entry.beat = note;
				// index is the note's place in its lane, the part above the two lane bits of event
				// values.
				entry.index = group.lanes[lane].notes.items.size();
				group.lanes[lane].notes.items.addElement(entry);
			}
		}
		resetTargets(group);
	}

	// Back to the song's start: no note judged, no gem shown.
	public static void resetTargets(TargetGroup group)
	{
		for (int i = 0; i < 3; i++)
		{
			Lane lane = group.lanes[i];
			Vector entries = lane.notes.items;
			for (int j = 0; j < entries.size(); j++)
			{
				NoteEntry entry = (NoteEntry)entries.elementAt(j);
				entry.hit = false;
				removeMarker(entry);
			}
			lane.held = null;
			lane.next = 0;
			lane.first = 0;
			lane.flags = 0;
			// Integer.MAX_VALUE marks no note in the window.
			lane.step = Integer.MAX_VALUE;
			lane.notes.cursor = -1;
		}
		group.time = 0;
	}

	// A frame of judging at time: held sustains score (2) or end (3), broken chords count as wrong presses
	// (11), notes past the window are missed (5); step is the time of each lane's note in the window.
	public static void advanceTargets(int time, int delta, TrackInfo track, TargetGroup group)
	{
		// Judging is off until setReady(true).
		if (!group.ready)
		{
			return;
		}
		group.time = time;
		for (int i = 0; i < 3; i++)
		{
			Lane lane = group.lanes[i];
			if (lane.held != null)
			{
				// At its end a sustain sends 3. Before that it sends 2 every frame.
				if (time >= lane.held.beat.end)
				{
					NoteEntry done = lane.held;
					lane.held = null;
					removeMarker(done);
					sendEvent(group, 3, i);
				}
				else
				{
					sendEvent(group, 2, i);
				}
			}
			// Each flag set by flagLane sends one wrong-press event and is cleared.
			if ((lane.flags & 4096) != 0)
			{
				lane.flags &= ~4096;
				sendEvent(group, 11, i);
			}
			passMisses(lane, time);
			NoteEntry next = lane.next < lane.notes.items.size() ? (NoteEntry)lane.notes.items.elementAt(lane.next) : null;
			// A note up to window ms ahead, or one already late but still unmissed, sets step.
			lane.step = next != null && next.beat.time - time <= group.window ? next.beat.time : Integer.MAX_VALUE;
		}
	}

	// The lane's notes whose window is over are missed.
	public static void passMisses(Lane lane, int time)
	{
		Vector entries = lane.notes.items;
		while (lane.next < entries.size())
		{
			NoteEntry entry = (NoteEntry)entries.elementAt(lane.next);
			// The loop stops at the first unhit note still inside its window. Hit notes are passed
			// over.
			if (!entry.hit && entry.beat.time + lane.group.window >= time)
			{
				break;
			}
			lane.next++;
			// Notes at or before cutoff pass without a miss event.
			if (!entry.hit && entry.beat.time > lane.group.cutoff)
			{
				// Lane 2, note 5 gives the value 2 | 5 << 2 = 22.
				sendEvent(lane.group, 5, lane.index | entry.index << 2);
			}
		}
	}

	// A fret press on lane at time: the lane's note in the window is hit (1, or 12 for a sustain, which the
	// lane then holds); with none, a note of another lane in its window makes it a wrong press (11), else a
	// press with no note (4).
	public static void resolveLane(int time, int laneIndex, TrackInfo track, ActionQueue queue, TargetGroup group)
	{
		Lane lane = group.lanes[laneIndex];
		// Misses are taken first, so a press never hits a note whose window is over.
		passMisses(lane, time);
		NoteEntry entry = lane.next < lane.notes.items.size() ? (NoteEntry)lane.notes.items.elementAt(lane.next) : null;
		// A next note more than window ms ahead cannot be hit yet.
		if (entry == null || entry.beat.time - time > group.window)
		{
			boolean other = false;
			for (int i = 0; i < 3; i++)
			{
				// A note in another lane's window makes the press a wrong lane (11). Otherwise it
				// is a press with no note (4).
				if (i != laneIndex && isOnBeat(time, group.lanes[i]))
				{
					other = true;
				}
			}
			sendEvent(group, other ? 11 : 4, laneIndex);
			return;
		}
		entry.hit = true;
		lane.next++;
		lane.step = Integer.MAX_VALUE;
		int value = laneIndex | entry.index << 2;
		// A sustain stays held with its gem at the strike line until its end or a let-go.
		if (entry.beat.length() > 0)
		{
			lane.held = entry;
			setMarker(1, entry.marker);
			sendEvent(group, 12, value);
		}
		else
		{
			removeMarker(entry);
			sendEvent(group, 1, value);
		}
	}

	public static void sendEvent(TargetGroup group, int event, int value)
	{
		if (group.sprites != null)
		{
			group.sprites.send(event, value);
		}
	}

	public static int stepOf(Lane lane)
	{
		return lane.step;
	}

	public static void setStep(int step, Lane lane)
	{
		lane.step = step;
	}

	// Whether the lane has a note in the hit window around time.
	public static boolean isOnBeat(int time, Lane lane)
	{
		if (lane.step == Integer.MAX_VALUE)
		{
			return false;
		}
		int gap = lane.step - time;
		// The window reaches both ways around the note.
		return (gap < 0 ? -gap : gap) <= lane.group.window;
	}

	public static void flagLane(int flag, Lane lane)
	{
		lane.flags |= flag;
	}

	// Whether the lane holds a sustain.
	public static boolean isLaneActive(int laneIndex, TargetGroup group)
	{
		return group.lanes[laneIndex].held != null;
	}

	// The key came up: a sustain held ends (let go before its end: event 6).
	public static void resetLane(Lane lane)
	{
		NoteEntry held = lane.held;
		if (held == null)
		{
			return;
		}
		lane.held = null;
		removeMarker(held);
		// Letting go more than window ms before the end sends 6. Closer to the end counts as held
		// to the end.
		if (lane.group.time < held.beat.end - lane.group.window)
		{
			sendEvent(lane.group, 6, lane.index);
		}
	}

	// Places the gems for the play time: the notes within LEAD_TIME get a gem on the highway (the sprites'
	// layer), hit and passed ones lose it.
	public static void syncTargets(int time, TargetGroup group)
	{
		Panel layer = group.sprites == null ? null : group.sprites.layer;
		for (int i = 0; i < 3; i++)
		{
			Lane lane = group.lanes[i];
			Vector entries = lane.notes.items;
			// Notes before lane.first have lost their gems for good.
			for (int j = lane.first; j < entries.size(); j++)
			{
				NoteEntry entry = (NoteEntry)entries.elementAt(j);
				// Notes come in time order, so the first one more than LEAD_TIME ahead ends the
				// lane.
				if (entry.beat.time - LEAD_TIME > time)
				{
					break;
				}
				// A gem goes when its note is hit and not held, or 700 ms after the note's end.
				boolean gone = entry.hit && lane.held != entry || time > entry.beat.end + 700;
				if (gone)
				{
					removeMarker(entry);
					// first moves only over the leading run of gone notes. A gone note later on is
					// checked again each frame.
					if (j == lane.first)
					{
						lane.first++;
					}
					continue;
				}
				if (entry.marker == null && layer != null && noteSheet != null)
				{
					BarRenderer gem = new BarRenderer(i, new ShadowSprite());
					gem.data = noteSheet;
					int tail = entry.beat.length();
					// One tail segment for each 500 ms, rounded: a 1200 ms tail gets 2.
					gem.count = tail > 0 ? (tail + 250) / 500 : 0;
					// The shadow goes in first, so it is drawn under the gem.
					setParent(layer, gem.shadow);
					setParent(layer, gem);
					entry.marker = gem;
				}
				if (entry.marker != null)
				{
					// The gem's time counts from its start: 0 at the top, LEAD_TIME at the strike
					// line.
					entry.marker.time = time - (entry.beat.time - LEAD_TIME);
					entry.marker.tick(time, 0);
				}
			}
		}
	}

	public static void removeMarker(NoteEntry entry)
	{
		if (entry.marker != null)
		{
			// The shadow leaves with the gem.
			setParent(null, entry.marker.shadow);
			setParent(null, entry.marker);
			entry.marker = null;
		}
	}

	// A gem's style: 0 running, 1 held at the strike line.
	public static void setMarker(int style, BarRenderer marker)
	{
		if (marker != null)
		{
			marker.style = style;
		}
	}

	// ---- GunTurret's fret buttons (SlotGroup)

	// From GunTurret's pack: for lane i the button image node 6+i, press animation 9+i, release animation
	// 12+i, image at rest 15+i and pressed 18+i; the gem frames are element 21.
	public static void loadSlots(ResourceSet res, SlotGroup group)
	{
		noteSheet = (SpriteSheet)elementAt(res, 21);
		for (int i = 0; i < 3; i++)
		{
			Slot slot = new Slot(i, 0, 0);
			slot.label = (Drawable)elementAt(res, 6 + i);
			slot.downAnim = (Animation)elementAt(res, 9 + i);
			slot.upAnim = (Animation)elementAt(res, 12 + i);
			slot.downImage = (Image)elementAt(res, 15 + i);
			slot.pressedImage = (Image)elementAt(res, 18 + i);
			// Both animations drive the button's image node.
			slot.downAnim.target = slot.label;
			slot.upAnim.target = slot.label;
			group.slots[i] = slot;
		}
	}

	// The buttons at rest; their animations run with the frame loop.
	public static void initSlots(SlotGroup group)
	{
		for (int i = 0; i < 3; i++)
		{
			Slot slot = group.slots[i];
			// Both animations start stopped at time 0. addUpdatable adds each once.
			slot.downAnim.stopped = true;
			slot.downAnim.time = 0;
			slot.upAnim.stopped = true;
			slot.upAnim.time = 0;
			setImage(slot.downImage, slot.label);
			addUpdatable(slot.downAnim);
			addUpdatable(slot.upAnim);
		}
	}

	public static void releaseSlots(SlotGroup group)
	{
		for (int i = 0; i < 3; i++)
		{
			Slot slot = group.slots[i];
			if (slot != null)
			{
				// The animations leave the loop before the slot is dropped.
				removeUpdatable(slot.downAnim);
				removeUpdatable(slot.upAnim);
				group.slots[i] = null;
			}
		}
	}

	// A key went down: the button shows pressed and plays its press animation.
	public static void refreshSlot(Slot slot)
	{
		setImage(slot.pressedImage, slot.label);
		slot.upAnim.stopped = true;
		slot.downAnim.time = 0;
		slot.downAnim.stopped = false;
		// advance(0, 0) shows the first frame at once, not on the next frame.
		slot.downAnim.advance(0, 0);
	}

	// The key came up: the button at rest plays its release animation.
	public static void releaseSlot(Slot slot)
	{
		setImage(slot.downImage, slot.label);
		slot.downAnim.stopped = true;
		slot.upAnim.stopped = false;
		// The release animation starts at the slot's upStart, not at 0.
		slot.upAnim.time = slot.upStart;
		slot.upAnim.advance(0, 0);
	}

	// A note hit on the button's lane: its press animation plays again.
	public static void activateSlot(Slot slot)
	{
		slot.downAnim.time = 0;
		slot.downAnim.stopped = false;
		slot.downAnim.advance(0, 0);
	}

	// ---- GunTurret's performer (PlayerController) and elements of its pack

	// Panels of GunTurret's pack (the attach points, the highway).
	public static Panel getWidget(ResourceSet res, int index)
	{
		return getPanel(res, index);
	}

	public static Scroller getInput(ResourceSet res, int index)
	{
		return listAt(res, index);
	}

	// The performer's loop.
	public static Animation getMeter(ResourceSet res, int index)
	{
		return (Animation)elementAt(res, index);
	}

	public static void bindController(SpriteSet set, PlayerController controller)
	{
		controller.events = set;
		set.layer = controller.sprite;
		Pattern poses = controller.animator;
		// poses.view is null unless the performer's first child is a panel.
		poses.view = null;
		if (controller.sprite != null && controller.sprite.childCount > 0 && controller.sprite.children[0] instanceof Panel)
		{
			poses.view = (Panel)controller.sprite.children[0];
		}
	}

	public static void resetController(PlayerController controller)
	{
		controller.mode = 0;
		controller.time = 0;
		Pattern poses = controller.animator;
		poses.charging = false;
		poses.boosting = false;
		poses.glowing = false;
		poses.cueTime = 0;
		poses.show();
		if (controller.meter != null)
		{
			// The loop starts again on sequence 0.
			controller.meter.setSequence(0);
		}
	}

	public static void releaseController(PlayerController controller)
	{
		controller.events = null;
		controller.animator.view = null;
		controller.meter = null;
		controller.sprite = null;
	}

	// The tempo level the performer's loop plays.
	public static int meterLevel(Animation meter)
	{
		return meter == null ? 0 : meter.sequence;
	}

	// The tempo level changed during the frame: the loop runs window ms in the old level, then boost ms in
	// the new one.
	public static void changeLevel(int from, int window, int to, int boost, PlayerController controller)
	{
		if (window > 0)
		{
			// The old level's part of the frame runs before the switch and the new level's part
			// after it.
			controller.step(controller.time + window, window);
		}
		if (controller.meter != null && from != to)
		{
			controller.meter.setSequence(to);
		}
		if (boost > 0)
		{
			controller.step(controller.time + boost, boost);
		}
	}

	// ---- GunTurret's judging

	// A press waiting for its chord partner is judged alone.
	public static void clearPending(GunTurret screen)
	{
		// -1 means no press is waiting.
		if (screen.waitingLane == -1)
		{
			return;
		}
		int lane = screen.waitingLane;
		screen.waitingLane = -1;
		screen.waitTimer = -1;
		resolveLane(screen.elapsedTicks, lane, screen.trackInfo, screen.actionQueue, screen.targets);
	}

	// A press or a note was judged: counted for the tutorial's record.
	public static void finishAction(GunTurret screen)
	{
		screen.statsTracker.count++;
	}

	// The part is muted after a miss and sounds again on a hit (paused: apply it even if unchanged).
	public static void setLocked(boolean locked, GunTurret screen)
	{
		RewardState reward = screen.rewardState;
		// Unless paused, an unchanged state does nothing. Paused, it is applied anyway.
		if (reward.locked == locked && !screen.paused)
		{
			return;
		}
		reward.locked = locked;
		screen.paused = false;
		World world = context.owner.state;
		MusicManager music = world.music;
		for (int channel = 0; channel < 16; channel++)
		{
			// A channel is muted when it is switched off, or when it is this part's channel while
			// locked. 16 MIDI channels.
			boolean mute = !world.channels.enabled[channel] || channel == screen.trackInfo.channel && locked;
			muteChannel(mute, channel, music);
		}
	}

	// Judging runs or stops.
	public static void setReady(boolean ready, GunTurret screen)
	{
		screen.targets.ready = ready;
	}

	// The lane of a fret key, -1 for others: '1' '4' '7' and left for lane 0, '2' '5' '8' and fire for lane 1,
	// '3' '6' '9' and right for lane 2.
	public static int slotForKey(int key)
	{
		if (key == KEY_LEFT || key == KEY_NUM0 + 1 || key == KEY_NUM0 + 4 || key == KEY_NUM0 + 7)
		{
			return 0;
		}
		if (key == KEY_FIRE || key == KEY_NUM0 + 2 || key == KEY_NUM0 + 5 || key == KEY_NUM0 + 8)
		{
			return 1;
		}
		if (key == KEY_RIGHT || key == KEY_NUM0 + 3 || key == KEY_NUM0 + 6 || key == KEY_NUM0 + 9)
		{
			return 2;
		}
		return -1;
	}

	public static int laneForKey(int key)
	{
		return slotForKey(key);
	}

	// The tutorial's record of the song: the last note passed at time and its lane.
	public static void recordStats(SlotState tracker, int time, TrackInfo track, UnitState units)
	{
		if (!units.isActive())
		{
			return;
		}
		Vector notes = track.notes.items;
		// Steps over every note whose time has come. slot ends as the lane of the latest one.
		while (tracker.index + 1 < notes.size() && ((BaseSlot)notes.elementAt(tracker.index + 1)).time <= time)
		{
			tracker.index++;
			tracker.slot = laneOf((BaseSlot)notes.elementAt(tracker.index));
		}
	}

	// A flag of the game's (GunTurret's tutorial: lane played).
	public static void setGameFlag(int index, boolean on, Game game)
	{
		game.state.flags[index] = on;
	}

	// ---- timelines (LevelScreen2's countdown, RaceLevel's lead-in)

	public static boolean isBefore(int position, int end)
	{
		return position < end;
	}

	// ---- music

	private static final Object lock = new Object();

	// Guards the music player's controls.
	public static Object getLock()
	{
		return lock;
	}

	// Selects the music of a song part: the player is made from the clip (once) and readied; enabled tells
	// whether it can play.
	public static void selectTrack(MusicTrack track, MusicManager music)
	{
		SoundData clip = track == null ? null : track.clip;
		// Switching to another clip stops the one playing.
		if (music.current != null && music.current != clip)
		{
			stopMusic(music);
		}
		music.current = clip;
		music.midiControl = null;
		music.midiReady = false;
		music.enabled = false;
		if (clip == null)
		{
			return;
		}
		// The player's controls are used from several threads, so every call goes through the
		// lock.
		synchronized (lock)
		{
			try
			{
				if (clip.player == null)
				{
					// A clip's player is made once and kept for later selections.
					clip.player = Manager.createPlayer(new ByteArrayInputStream(clip.data), clip.type);
					clip.player.realize();
				}
				// Each selection prefetches and rewinds to the start.
				clip.player.prefetch();
				clip.player.setMediaTime(0);
			}
			catch (Exception e)
			{
				if (clip.player != null)
				{
					// On failure the player is closed and dropped, so the music stays disabled.
					clip.player.close();
				}
				clip.player = null;
			}
		}
		music.enabled = clip.player != null;
	}

	// Starts the song's music (null: none plays); the music clock (and the session's) start at the calibrated offset.
	public static void playMidi(javax.microedition.media.Player player)
	{
		synchronized (lock)
		{
			try
			{
				if (player != null)
					player.start();
			}
			catch (Exception e)
			{
			}
		}
		World world = context.owner.state;
		int offset = ((MainScreen)stage.root).session.progress.offset;
		// The music clock starts at the calibrated offset, after the player has started.
		world.clock.time = offset;
		world.clock.elapsed = 0;
		if (world.session != null)
		{
			world.session.time = offset;
		}
	}

	public static void stopMusic(MusicManager music)
	{
		if (music.current != null && music.current.player != null)
		{
			synchronized (lock)
			{
				try
				{
					music.current.player.stop();
				}
				catch (Exception e)
				{
				}
			}
		}
		// The MIDI control is not ready again until it is set up anew.
		music.midiReady = false;
	}

	// Mutes or unmutes a channel of the music (through its MIDIControl where there is one).
	public static void muteChannel(boolean mute, int channel, MusicManager music)
	{
		// The mute is always recorded. The volume changes only once the MIDI control is ready.
		music.channelMuted[channel] = mute;
		if (music.midiReady && music.midiControl != null)
		{
			synchronized (lock)
			{
				// Volume 0 mutes and 127, the MIDI maximum, unmutes.
				music.midiControl.setChannelVolume(channel, mute ? 0 : 127);
			}
		}
	}

	// ---- lag calibration (RaceLevel)

	// A part of the calibration is over: 1 the lead-in (the beats to press along follow), 2 the pressing
	// (measured: its offsets count), 3 a rest, 4 the beats to watch and hear (it runs again until confirmed).
	public static void finish(RaceLevel level)
	{
		if (level.phase == 2)
		{
			level.measured = true;
		}
		// The phase stops at 4, so part 4 runs again until confirmed.
		if (level.phase < 4)
		{
			level.phase++;
		}
		level.distance = 0;
		level.pendingIndex = 0;
		level.checkpointIndex = 0;
		clearTrackState(level.effects);
		ActionQueue queue = level.tracker;
		queue.actions.cursor = -1;
		// Every beat is reset, so the next part judges them afresh.
		while (hasNext(queue.actions))
		{
			QueuedAction action = next(queue.actions);
			action.progress = 0;
			action.done = false;
		}
		if (level.lampLabel != null)
		{
			setVisible(level.phase == 2, level.lampLabel);
		}
		if (level.finishLabel != null)
		{
			setVisible(level.phase == 4, level.finishLabel);
		}
	}

	public static void bindClock(SpriteSet set, Clock clock)
	{
		clock.events = set;
		set.layer = clock.panel;
	}

	public static void resetClock(Clock clock)
	{
		clock.time = 0;
		clock.elapsed = 0;
		clock.shown = -1;
		// advance(0, 0) draws the reset time at once.
		clock.advance(0, 0);
	}

	public static void releaseClock(Clock clock)
	{
		clock.events = null;
		clock.display = null;
		clock.panel = null;
	}

	// The note display runs span ms from the top to the strike line.
	public static void initTrackState(TrackInfo track, int span, TrackState state)
	{
		state.track = track;
		state.span = span;
		clearTrackState(state);
	}

	// No gem shown, no lane lit; the display starts from the first note.
	public static void clearTrackState(TrackState state)
	{
		Pool pool = state.pieces.pool;
		for (int i = 0; i < pool.capacity; i++)
		{
			// In-use gems are freed and hidden before the pool is emptied.
			if (pool.inUse[i])
			{
				freeGem(pool.items[i], state);
				pool.inUse[i] = false;
			}
		}
		pool.count = 0;
		for (int i = 0; i < 3; i++)
		{
			Card card = state.cards[i];
			card.timer = 0;
			if (card.view != null)
			{
				setVisible(false, card.view);
			}
		}
		state.current = -1;
		if (state.track != null)
		{
			state.track.startIndex = 0;
		}
	}

	// The strike line's height in the display.
	public static int strikeLine(TrackState state)
	{
		// Four fifths down: a layer 200 high puts the line at 160.
		return state.layer.height * 4 / 5;
	}

	// Gems and the flashes of the lanes in play are coloured panels on the anchor's layer, made when first
	// needed.
	public static boolean attachTrackState(TrackState state)
	{
		// Runs once, when the anchor's layer first exists.
		if (state.layer == null && state.anchor != null && state.anchor.layer != null)
		{
			state.layer = state.anchor.layer;
			Pool pool = state.pieces.pool;
			for (int i = 0; i < pool.capacity; i++)
			{
				if (pool.items[i].view == null)
				{
					Panel gem = new Panel();
					gem.fillColor = 0xF0C020;
					gem.visible = false;
					pool.items[i].view = gem;
				}
				setParent(state.layer, pool.items[i].view);
				setVisible(false, pool.items[i].view);
			}
			// the lanes in play are the middle laneCount ones
			int firstLane = (3 - state.track.laneCount) / 2;
			for (int i = firstLane; i < firstLane + state.track.laneCount; i++)
			{
				Card card = state.cards[i];
				if (card.view == null)
				{
					card.view = new Panel();
					card.view.fillColor = 0xFFFFFF;
				}
				setParent(state.layer, card.view);
				// The flash is 40 x 6, centred on the lane at the strike line.
				setBounds((short)(laneX(i, state) - 20), (short)(strikeLine(state) - 3), (short)40, (short)6, card.view);
				setVisible(false, card.view);
			}
			state.ready = true;
		}
		return state.layer != null;
	}

	// The centre of a lane in the display.
	public static int laneX(int lane, TrackState state)
	{
		// The centres of thirds: width 240 gives 40, 120, 200.
		return state.layer.width * (1 + 2 * lane) / 6;
	}

	// A frame of the note display: notes coming within span get a gem, passed ones lose it, flashes fade.
	public static void scrollTrack(int time, int delta, TrackInfo track, TrackState state)
	{
		if (!attachTrackState(state))
		{
			return;
		}
		Vector notes = track.notes.items;
		Pool pool = state.pieces.pool;
		while (track.startIndex < notes.size())
		{
			BaseSlot note = (BaseSlot)notes.elementAt(track.startIndex);
			// A note gets a gem span ms before its time.
			if (note.time - state.span > time)
			{
				break;
			}
			track.startIndex++;
			// With the pool full, the note gets no gem, but startIndex still moves past it.
			for (int i = 0; i < pool.capacity; i++)
			{
				if (!pool.inUse[i])
				{
					pool.inUse[i] = true;
					pool.count++;
					pool.items[i].note = note;
					setVisible(true, pool.items[i].view);
					break;
				}
			}
		}
		for (int i = 0; i < pool.capacity; i++)
		{
			// A gem is freed 300 ms after its note's time.
			if (pool.inUse[i] && pool.items[i].note.time < time - 300)
			{
				freeGem(pool.items[i], state);
				pool.inUse[i] = false;
				pool.count--;
			}
		}
		for (int i = 0; i < 3; i++)
		{
			Card card = state.cards[i];
			if (card.timer > 0)
			{
				card.timer -= delta;
				if (card.timer <= 0)
				{
					card.timer = 0;
					setVisible(false, card.view);
				}
			}
		}
		placeGems(time, state);
	}

	public static void freeGem(PoolEntry entry, TrackState state)
	{
		entry.note = null;
		if (entry.view != null)
		{
			setVisible(false, entry.view);
		}
	}

	// The display shows the play time (event 10 from the clock).
	public static void applyMessage(int time, TrackState state)
	{
		state.current = time;
		if (attachTrackState(state))
		{
			placeGems(time, state);
		}
	}

	// Each gem where its note is at time: at the strike line on its time, span ms before at the top.
	public static void placeGems(int time, TrackState state)
	{
		Pool pool = state.pieces.pool;
		int line = strikeLine(state);
		for (int i = 0; i < pool.capacity; i++)
		{
			if (pool.inUse[i])
			{
				PoolEntry entry = pool.items[i];
				int y = line - (entry.note.time - time) * line / state.span;
				setBounds((short)(laneX(laneOf(entry.note), state) - 12), (short)(y - 5), (short)24, (short)10, entry.view);
			}
		}
	}

	// A press (or the passing of a watched beat) at time: the nearest beat of the lane within 750 ms not yet
	// taken is taken, its offset kept, and event 1 tells the screen which beat it was.
	public static void takeBeat(int time, int lane, TrackInfo track, ActionQueue queue, TrackState state)
	{
		Vector actions = queue.actions.items;
		Vector notes = track.notes.items;
		int best = -1;
		// 751, so gaps up to 750 ms qualify.
		int bestGap = 751;
		// Action i belongs to note i, as bindQueue builds them.
		for (int i = 0; i < actions.size() && i < notes.size(); i++)
		{
			QueuedAction action = (QueuedAction)actions.elementAt(i);
			if (action.done || laneOf((BaseSlot)notes.elementAt(i)) != lane)
			{
				continue;
			}
			int gap = time - action.start;
			gap = gap < 0 ? -gap : gap;
			// Strict < keeps the earlier of two equally near beats.
			if (gap < bestGap)
			{
				best = i;
				bestGap = gap;
			}
		}
		if (best == -1)
		{
			return;
		}
		QueuedAction action = (QueuedAction)actions.elementAt(best);
		action.done = true;
		// progress keeps the signed offset: positive when late.
		action.progress = time - action.start;
		int index = 0;
		// The beat's index within its lane, for the event value.
		for (int i = 0; i < best; i++)
		{
			if (laneOf((BaseSlot)notes.elementAt(i)) == lane)
			{
				index++;
			}
		}
		if (queue.events != null)
		{
			queue.events.send(1, lane | index << 2);
		}
	}

	// A lane's flash at the strike line.
	public static void flashCard(Card card)
	{
		// The flash lasts 150 ms. scrollTrack hides it.
		card.timer = 150;
		if (card.view != null)
		{
			setVisible(true, card.view);
		}
	}
}
