package app.ui;

import javax.microedition.lcdui.Graphics;

import app.event.Action;

/** An item of a SpriteGroup: a button, a menu item, a label or a field. */
public abstract class Widget
{
	/** the label or icon index */
	public int id;
	public int width;
	public int height;
	public int anchor = Graphics.TOP | Graphics.LEFT;
	public boolean enabled;
	public boolean focused;
	public boolean pressed;
	public boolean selected;
	public boolean visible = true;
	public boolean editable;
	public Action action;
	/** the indexes of the neighbours in the group, -1 for none */
	public int up = -1, down = -1, left = -1, right = -1;
	/** the key that picks the item, -1 for none */
	public int shortcut = -1;
	/** the least width the item takes in its row */
	public int spacing;
	/** where the item is drawn within its cell */
	public int offsetX, offsetY;

	public abstract void draw();
}
