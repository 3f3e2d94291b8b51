/*
 * Calls CardImages.resetGame(false); the bet-exceeded dialog uses it for OK.
 */
package game.blackjack;

import app.event.Action;

final class RetryAction implements Action {
	public final void perform() {
		CardImages.resetGame(false);
	}
}
