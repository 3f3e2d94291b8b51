package game.menu;

import app.core.GameCanvas;
import app.event.Action;
import game.blackjack.BlackjackScreen;

/** The right soft key: back to the parent table, and out of the program from the main menu. */
public final class SoftKeyAction implements Action {
	public final void perform() {
		if (BlackjackScreen.currentTable.parent == null) {
			GameCanvas.exit();
		} else {
			new HashKeyAction().perform();
		}
	}
}
