/*
 * Calls setSoundEnabled(false), disables action bar items 1 to 3, begins the action on the cards,
 * then enters phase 4 and records "stay".
 */
package game.blackjack;

import app.event.Action;

final class StandAction implements Action {
	private final CardImages cards;

	StandAction(CardImages cards2) {
		cards = cards2;
	}

	public final void perform() {
		BlackjackScreen.setSoundEnabled(false);
		CardImages.actionBar.items[1].enabled = false;
		CardImages.actionBar.items[2].enabled = false;
		CardImages.actionBar.items[3].enabled = false;
		CardImages.beginAction(cards);
		CardImages.setPhase(4);
		CardImages.recordMove("stay");
	}
}
