package app.core;

import app.ui.Widget;

/** The area over a card on the table that a tap or a digit key picks; the card itself is drawn by the game. */
public final class CardSlot extends Widget {
	public CardSlot(int id) {
		this.id = id;
		enabled = true;
	}

	public final void draw() {
	}
}
