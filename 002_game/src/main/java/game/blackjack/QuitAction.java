package game.blackjack;

import app.event.Action;
import app.ui.ResourceLoader;
import game.org.TableConfig;

final class QuitAction implements Action {
	public final void perform() {
		ResourceLoader.show(TableConfig.quitScreen);
	}
}
