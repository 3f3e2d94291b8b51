/*
 * Calls setSoundEnabled(false), disables action bar items 1 to 3, begins the action on the cards,
 * then enters phase 3 and records "hit".
 */
package game.blackjack;

import app.event.Action;

final class HitAction implements Action {
	private final CardImages cards;

	HitAction(CardImages cards2) {
		cards = cards2;
	}

	public final void perform() {
		BlackjackScreen.setSoundEnabled(false);
		CardImages.actionBar.items[1].enabled = false;
		CardImages.actionBar.items[2].enabled = false;
		CardImages.actionBar.items[3].enabled = false;
		CardImages.beginAction(cards);
		CardImages.setPhase(3);
		CardImages.recordMove("hit");
	}
}
