package game.blackjack;

import app.event.Action;
import game.menu.HashKeyAction;

/** The title of About: its select goes back to the main menu. */
final class TitleAction implements Action {
	public final void perform() {
		new HashKeyAction().perform();
	}
}
