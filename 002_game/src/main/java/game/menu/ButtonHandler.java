/*
 * Builds one help page as a two-item table, with the title from help[0] centred across the screen
 * and the body from help[1], and then opens it through DealerListener. Only page 0 gets
 * BlackjackTable.helpHint appended to its body.
 */
package game.menu;

import app.event.Action;
import app.ui.BitmapFont;
import app.ui.SpriteGroup;
import app.ui.TextLabel;
import game.GameData;
import game.blackjack.BlackjackScreen;
import game.org.BlackjackTable;

/** Shows a page of BlackjackTable.helpPages: its title and its text, scrolled with up and down. */
public final class ButtonHandler implements Action {
	/**
	 * Index into BlackjackTable.helpPages. Each page holds a title and a body.
	 */
	private final int page;

	public ButtonHandler(int page) {
		this.page = page;
	}

	public final void perform() {
		String[] help = BlackjackTable.helpPages[page];
		SpriteGroup table = new SpriteGroup(2, BlackjackScreen.sideTable);
		table.add(new TextLabel(help[0], BitmapFont.width, BlackjackTable.titleFont), BitmapFont.width >> 1, 0);
		table.items[0].anchor = 3;
		table.add(new TextLabel(page == 0 ? help[1] + BlackjackTable.helpHint : help[1], GameData.textWidth, 11, 2), 0, 1);
		table.layout();
		table.measure();
		table.setHorizontalLayout(22, 5);
		table.setVerticalLayout(71, 5);
		new DealerListener(table).perform();
	}
}
