package game.menu;

import app.event.Action;
import game.blackjack.BlackjackScreen;

/** # and clear: back to the parent table. */
public final class HashKeyAction implements Action {
	public final void perform() {
		if (BlackjackScreen.currentTable.parent != null) {
			new DealerListener(BlackjackScreen.currentTable.parent).perform();
		}
	}
}
