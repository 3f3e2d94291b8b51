/*
 * Switches the canvas to the screen stored under BlackjackTable.gameScreenId.
 */
package game.blackjack;

import app.event.Action;
import app.core.GameCanvas;
import game.org.BlackjackTable;

final class QuitAction implements Action {
	public final void perform() {
		GameCanvas.setScreen(BlackjackTable.gameScreenId);
	}
}
