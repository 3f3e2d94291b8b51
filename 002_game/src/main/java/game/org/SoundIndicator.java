package game.org;

import javax.microedition.lcdui.Graphics;

import app.ui.BitmapFont;
import app.ui.Widget;

/** Beside the sound item: whether the background music plays. */
public final class SoundIndicator extends Widget {
	public SoundIndicator() {
		width = BitmapFont.glyphWidth(0, 15);
		height = BitmapFont.images[15].getHeight();
	}

	public final void draw() {
		BitmapFont.drawGlyph(15, BlackjackTable.resourceCache.isPlaying() ? 0 : 1, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
}
