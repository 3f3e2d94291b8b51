package game.menu;

import app.event.Action;
import app.ui.SpriteGroup;
import game.blackjack.BlackjackScreen;

/** Opens a table of the Blackjack menu, with its soft keys. */
public final class DealerListener implements Action {
	private final SpriteGroup table;

	public DealerListener(SpriteGroup table) {
		this.table = table;
	}

	public final void perform() {
		BlackjackScreen.currentTable = table;
		BlackjackScreen.resetSoftkeys(table);
		BlackjackScreen.ensureSelectionsEnabled();
		table.scrollTo(0);
	}
}
