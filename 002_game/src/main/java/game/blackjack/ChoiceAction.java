/*
 * Applies whichever of CardImages' two choice actions is on action bar item 2, then refreshes the
 * cards; with any other action there it only refreshes.
 */
package game.blackjack;

import app.event.Action;

final class ChoiceAction implements Action {
	private final CardImages cards;

	ChoiceAction(CardImages cards2) {
		cards = cards2;
	}

	public final void perform() {
		if (CardImages.actionBar.items[2].action == CardImages.firstChoice()) {
			CardImages.applyFirstChoice(cards);
		} else if (CardImages.actionBar.items[2].action == CardImages
				.secondChoice()) {
			CardImages.applySecondChoice(cards);
		}
		cards.refresh();
	}
}
