package game.menu;

import app.event.Action;
import app.ui.Sprite;
import app.ui.SpriteGroup;

/** Sets the item that opened the table to the value chosen in it, and goes back. */
public final class TableHandler implements Action {
	private final SpriteGroup table;
	private final Sprite item;

	public TableHandler(SpriteGroup table, Sprite item) {
		this.table = table;
		this.item = item;
	}

	public final void perform() {
		if (table.items[table.selected] instanceof Sprite) {
			item.text = ((Sprite) table.items[table.selected]).text;
			item.refresh();
		}
		new DealerListener(table.parent).perform();
	}
}
