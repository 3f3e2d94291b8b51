/*
 * With a valid bet, adjusts and rechecks it, enters phase 1, records "deal", subtracts the bet
 * from the balance text and disables bar items 1 to 3; an invalid bet only reselects the first
 * enabled bar item.
 */
package game.blackjack;

import app.event.Action;
import app.ui.BitmapFont;
import game.org.BlackjackTable;

final class DealAction implements Action {
	private final CardImages cards;

	DealAction(CardImages cards2) {
		cards = cards2;
	}

	public final void perform() {
		if (!CardImages.hasValidBet()) {
			CardImages.actionBar.selectFirstEnabled();
		} else {
			cards.adjustBet();
			if (CardImages.hasValidBet()) {
				CardImages.setPhase(1);
				CardImages.recordMove("deal");
				BlackjackTable.balance = BitmapFont
						.formatCents(BitmapFont
								.parseCents(BlackjackTable.balance)
								- CardImages.bet);
				BlackjackScreen.playerTable.items[0].id = 11;
				BlackjackScreen.setSoundEnabled(false);
				CardImages.actionBar.items[1].enabled = false;
				CardImages.actionBar.items[2].enabled = false;
				CardImages.actionBar.items[3].enabled = false;
			}
		}
	}
}
