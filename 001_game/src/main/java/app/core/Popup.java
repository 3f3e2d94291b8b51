package app.core;

import javax.microedition.lcdui.Graphics;

import app.event.Action;
import app.ui.BitmapFont;

/** The dialog box: a title and wrapped text in a box that ends at layoutBottom. */
public final class Popup {
	/** x, title margin, width and height of the box */
	public static int[] layout = {10, 8, 220, 182};
	/**
	 * The box top is this value minus the height: 219 - 182 = 37.
	 */
	public static int layoutBottom = 219;
	/** where the text starts below the top of the box */
	public static int layoutPadding = 40;

	private static final int TITLE_FONT = 17;
	private static final int TEXT_FONT = 11;

	public final String title;
	public final Action action;
	private final String[] lines;

	public Popup(String title, String text, Action action) {
		this.title = title;
		this.action = action;
		// The text wraps 8 pixels inside each side of the box: 220 - 16 = 204 pixels.
		lines = BitmapFont.wrapText(TEXT_FONT, text, layout[2] - 16);
	}

	public final void draw() {
		Graphics g = BitmapFont.graphics;
		int top = layoutBottom - layout[3];
		// This is the centre of the box, used for the title and the lines: 10 + (220 >> 1) = 120.
		int x = layout[0] + (layout[2] >> 1);
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, BitmapFont.width, BitmapFont.height);
		g.setColor(0x000000);
		g.fillRect(layout[0], top, layout[2], layout[3]);
		g.setColor(0xFFFFFF);
		// drawRect covers width + 1 by height + 1 pixels, so the -1 keeps the border on the filled
		// area.
		g.drawRect(layout[0], top, layout[2] - 1, layout[3] - 1);
		BitmapFont.drawString(TITLE_FONT, title, x, top + layout[1], Graphics.TOP | Graphics.HCENTER);
		if (lines != null) {
			BitmapFont.drawLines(TEXT_FONT, lines, x, top + layoutPadding, 2, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
