package game;

import javax.microedition.midlet.MIDlet;

import app.core.GameCanvas;
import app.core.Screen;
import game.blackjack.BlackjackScreen;
import game.org.BlackjackTable;

/** Blackjack: the canvas, the game's images and fonts, the menu screen (which makes the game screen), and the paint loop. */
public final class BlackjackMIDlet extends MIDlet {
	private boolean started = false;

	protected void startApp() {
		if (started) {
			return;
		}
		started = true;
		new GameCanvas(this);
		BlackjackTable.initImageBanks();
		BlackjackTable.loadImages();
		GameCanvas.screens = new Screen[BlackjackTable.screenId + 1];
		GameCanvas.screens[BlackjackTable.screenId] = new BlackjackScreen();
		GameCanvas.setScreen(BlackjackTable.screenId);
		GameCanvas.setDelay(50);
		GameCanvas.start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
