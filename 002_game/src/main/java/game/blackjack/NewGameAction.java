/*
 * Calls CardImages.resetGame(true); the credit-exceeded dialog uses it for OK.
 */
package game.blackjack;

import app.event.Action;

final class NewGameAction implements Action {
	public final void perform() {
		CardImages.resetGame(true);
	}
}
