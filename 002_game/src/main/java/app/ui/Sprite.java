package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A menu item: its label (labels[id], none for a negative id) and a text or value beside it. */
public final class Sprite extends Widget
{
	public static int font;
	public static int itemHeight = 21;
	public static int highlightColor;
	public static Image cursorImage;
	public static String[] labels;

	public String text;
	public int value;

	public Sprite(int id, int value, String text)
	{
		this.id = id;
		this.value = value;
		this.text = text;
		refresh();
	}

	/** an item that offers its value */
	public Sprite(int id, int value)
	{
		this(id, value, BitmapFont.formatCents(value));
		enabled = true;
	}

	/** an item whose text is an amount, picked with the given key */
	public Sprite(int id, int shortcut, String text, boolean enabled)
	{
		this(id, BitmapFont.parseCents(text), text);
		this.shortcut = shortcut;
		this.enabled = enabled;
	}

	public final void refresh()
	{
		width = Math.max(spacing, BitmapFont.stringWidth(caption(), font));
		height = itemHeight;
	}

	private String caption()
	{
		String label = id < 0 ? "" : labels[id];
		if(text == null)
			return label;
		return label.length() == 0 ? text : label + " " + text;
	}

	public final void draw()
	{
		Graphics g = BitmapFont.graphics;
		if(enabled && focused)
		{
			g.setColor(highlightColor);
			g.fillRect(0, 0, width, height);
			if(cursorImage != null)
				g.drawImage(cursorImage, -2, height >> 1, Graphics.RIGHT | Graphics.VCENTER);
		}
		int shift = pressed ? 1 : 0;
		BitmapFont.drawString(font, caption(), shift, ((height - BitmapFont.images[font].getHeight()) >> 1) + shift, Graphics.TOP | Graphics.LEFT);
	}
}
