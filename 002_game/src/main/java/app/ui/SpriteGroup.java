package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A table of widgets: their positions, the selection and its focus, the neighbours
 * up/down/left/right, the digit keys, the hit test, scrolling and the parent table.
 * Items are added with an x (0 to flow in the row) and a row, or with absolute
 * positions when the layout is never set.
 */
public final class SpriteGroup
{
	public Widget[] items;
	public int count;
	public int[][] positions;
	public int selected;
	public boolean pressed;
	public SpriteGroup parent;
	/** x, y, width and height of the part that is shown */
	public int[] viewBounds = {0, 0, BitmapFont.width, 219};
	/** x, y, width and height of all the items */
	public int[] contentBounds = new int[4];
	public int editIndex = -1;

	private int[][] cells;
	private int left, top, gapX, gapY;
	private boolean placed;
	private int scroll;

	public SpriteGroup(int capacity)
	{
		items = new Widget[capacity];
		positions = new int[capacity][2];
		cells = new int[capacity][2];
	}

	public SpriteGroup(int capacity, SpriteGroup parent)
	{
		this(capacity);
		this.parent = parent;
	}

	public final void add(Widget item, int x, int y)
	{
		// The capacity given to the constructor must cover every add; there is no growth.
		items[count] = item;
		cells[count][0] = positions[count][0] = x;
		cells[count][1] = positions[count][1] = y;
		// The default shortcut is the row, so digit key N finds the first visible item in row N.
		if(item.shortcut < 0)
			item.shortcut = y;
		count++;
		if(placed)
			place();
	}

	/**
	 * The column is the add order within the row: the count of earlier items with the same row.
	 */
	private int column(int index)
	{
		int column = 0;
		for(int i = 0; i < index; i++)
			if(cells[i][1] == cells[index][1])
				column++;
		return column;
	}

	/** links each item to its neighbours and selects the first enabled item */
	public final void layout()
	{
		for(int i = 0; i < count; i++)
		{
			Widget w = items[i];
			w.up = w.down = w.left = w.right = -1;
			for(int j = 0; j < count; j++)
			{
				// Left and right are the adjacent columns in the same row. Up and down are the
				// nearest row in the same column, so rows 1 and 2 above an item in row 3 give up =
				// row 2.
				int rows = cells[j][1] - cells[i][1];
				int columns = column(j) - column(i);
				if(rows == 0 && columns == -1)
					w.left = j;
				else if(rows == 0 && columns == 1)
					w.right = j;
				else if(columns == 0 && rows < 0 && (w.up < 0 || cells[w.up][1] < cells[j][1]))
					w.up = j;
				else if(columns == 0 && rows > 0 && (w.down < 0 || cells[w.down][1] > cells[j][1]))
					w.down = j;
			}
		}
		// Each layout resets the selection to the first enabled item.
		selectFirstEnabled();
	}

	/** measures the items and places them */
	public final void measure()
	{
		for(int i = 0; i < count; i++)
			if(items[i] instanceof Sprite)
				((Sprite)items[i]).refresh();
		place();
	}

	/** gives the items of the flowing column one width, the widest */
	public final void alignItems()
	{
		int widest = 0;
		for(int i = 0; i < count; i++)
			if(cells[i][0] == 0)
				widest = Math.max(widest, items[i].width);
		for(int i = 0; i < count; i++)
			if(cells[i][0] == 0)
				items[i].width = widest;
		place();
	}

	public final void setHorizontalLayout(int x, int gap)
	{
		left = x;
		gapX = gap;
		place();
	}

	public final void setVerticalLayout(int y, int gap)
	{
		top = y;
		gapY = gap;
		viewBounds[1] = y;
		place();
	}

	private void place()
	{
		// From now on, every add places the items again.
		placed = true;
		int lastRow = 0;
		for(int i = 0; i < count; i++)
			lastRow = Math.max(lastRow, cells[i][1]);
		int y = top;
		int right = left;
		for(int row = 0; row <= lastRow; row++)
		{
			int rowHeight = 0;
			for(int i = 0; i < count; i++)
				if(cells[i][1] == row)
					rowHeight = Math.max(rowHeight, items[i].height);
			int x = left;
			for(int i = 0; i < count; i++)
			{
				if(cells[i][1] != row)
					continue;
				Widget w = items[i];
				// A non-zero x is absolute; x 0 flows after the previous item. With HCENTER, the
				// position is the centre of the item.
				positions[i][0] = cells[i][0] != 0 ? cells[i][0] : x + (((w.anchor & Graphics.HCENTER) != 0) ? w.width >> 1 : 0);
				positions[i][1] = y + (((w.anchor & Graphics.VCENTER) != 0) ? rowHeight >> 1 : 0);
				// Each item takes at least its spacing, even when it is narrower.
				x += Math.max(w.width, w.spacing) + gapX;
				right = Math.max(right, x);
			}
			// A row with no height adds neither height nor gap.
			if(rowHeight > 0)
				y += rowHeight + gapY;
		}
		contentBounds[0] = left;
		contentBounds[1] = top;
		contentBounds[2] = right - left;
		// The trailing gap is left out. With top 30 and two 20-pixel rows at gap 10, y ends at 90,
		// and the height is 90 - 10 - 30 = 50.
		contentBounds[3] = Math.max(0, y - gapY - top);
	}

	public final void selectFirstEnabled()
	{
		for(int i = 0; i < count; i++)
			if(items[i].enabled)
			{
				setSelected(i, true);
				return;
			}
	}

	public final void setSelected(int index, boolean focus)
	{
		for(int i = 0; i < count; i++)
			items[i].selected = items[i].focused = items[i].pressed = false;
		selected = index;
		items[index].selected = true;
		items[index].focused = focus;
		// The new selection inherits whether the group is held pressed.
		items[index].pressed = pressed;
	}

	/** presses or releases the selected item */
	public final void setFocus(boolean pressed)
	{
		this.pressed = pressed;
		items[selected].pressed = pressed;
	}

	/** selects the next enabled item in the direction, round the ends */
	public final void moveFocus(int direction)
	{
		int i = selected;
		do
			i = (i + direction + count) % count;
		while(!items[i].enabled && i != selected);
		setSelected(i, true);
	}

	/**
	 * Selects the neighbour, passing over disabled items in the same direction;
	 * where there is none, the table scrolls that way.
	 */
	public final void navigate(int target)
	{
		Widget from = items[selected];
		// The direction is found by matching target against up, down, left and right, in that
		// order.
		int direction = target == from.up ? 0 : target == from.down ? 1 : target == from.left ? 2 : 3;
		while(target > -1 && !items[target].enabled)
			target = neighbour(items[target], direction);
		if(target > -1)
		{
			setSelected(target, true);
			if(!isVisible(target))
				scrollToItem(target);
		}
		else if(direction < 2)
			scrollTo(scroll + (direction == 0 ? -Sprite.itemHeight : Sprite.itemHeight));
	}

	private static int neighbour(Widget w, int direction)
	{
		return direction == 0 ? w.up : direction == 1 ? w.down : direction == 2 ? w.left : w.right;
	}

	public final int indexForKey(int key)
	{
		for(int i = 0; i < count; i++)
			if(items[i].shortcut == key && items[i].visible)
				return i;
		return -1;
	}

	public final int indexOfValue(int value)
	{
		for(int i = 0; i < count; i++)
			if(items[i] instanceof Sprite && ((Sprite)items[i]).value == value)
				return i;
		return -1;
	}

	/** measures the items again and shows the selection */
	public final void rebuild(boolean focus)
	{
		// Before the first place, sizes are not recomputed.
		if(placed)
			measure();
		setSelected(selected, focus);
	}

	public final void setVisible(boolean visible)
	{
		for(int i = 0; i < count; i++)
			items[i].visible = visible;
	}

	/** back to the top and the first enabled item */
	public final void reset()
	{
		scrollTo(0);
		selectFirstEnabled();
	}

	private int itemTop(int index)
	{
		Widget w = items[index];
		// This is the screen y, with the scroll taken off.
		int y = positions[index][1] + w.offsetY - scroll;
		if((w.anchor & Graphics.VCENTER) != 0)
			y -= w.height >> 1;
		else if((w.anchor & Graphics.BOTTOM) != 0)
			y -= w.height;
		return y;
	}

	public final int hitTest(int x, int y)
	{
		// Until the group is placed, hits are not limited to the view.
		if(placed && (x < viewBounds[0] || x >= viewBounds[0] + viewBounds[2] || y < viewBounds[1] || y >= viewBounds[1] + viewBounds[3]))
			return -1;
		for(int i = 0; i < count; i++)
		{
			Widget w = items[i];
			int itemLeft = positions[i][0] + w.offsetX;
			if((w.anchor & Graphics.HCENTER) != 0)
				itemLeft -= w.width >> 1;
			else if((w.anchor & Graphics.RIGHT) != 0)
				itemLeft -= w.width;
			int itemTop = itemTop(i);
			// Hidden items are never hit; the earliest added item wins where items overlap.
			if(w.visible && x >= itemLeft && x < itemLeft + w.width && y >= itemTop && y < itemTop + w.height)
				return i;
		}
		return -1;
	}

	public final boolean isVisible(int index)
	{
		int y = itemTop(index);
		// True only when the whole item lies inside the view.
		return y >= viewBounds[1] && y + items[index].height <= viewBounds[1] + viewBounds[3];
	}

	public final void scrollTo(int offset)
	{
		// The scroll is clamped to 0 up to content height minus view height. Content shorter than
		// the view keeps it at 0.
		scroll = Math.max(0, Math.min(offset, contentBounds[3] - viewBounds[3]));
	}

	public final void scrollToItem(int index)
	{
		int y = itemTop(index);
		// Scrolls just far enough to align the item's top, or its bottom, with the view edge.
		if(y < viewBounds[1])
			scrollTo(scroll + y - viewBounds[1]);
		else
			scrollTo(scroll + y + items[index].height - viewBounds[1] - viewBounds[3]);
	}

	/** draws the items; a table laid out in rows shows only its view */
	public final void paint()
	{
		Graphics g = BitmapFont.graphics;
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		if(placed)
			g.setClip(viewBounds[0], viewBounds[1], viewBounds[2], viewBounds[3]);
		for(int i = 0; i < count; i++)
		{
			if(!items[i].visible)
				continue;
			// Translates to an absolute position by removing the translation already in place.
			g.translate(positions[i][0] + items[i].offsetX - g.getTranslateX(), positions[i][1] + items[i].offsetY - scroll - g.getTranslateY());
			items[i].draw();
		}
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		// Leaves the translation at zero and the clip at the full screen for whoever draws next.
		g.setClip(0, 0, BitmapFont.width, BitmapFont.height);
	}
}
