package game.menu;

import app.core.GameCanvas;
import app.event.Action;
import game.Launcher;

/** Play for real: opens the JAD's pfrURL in the phone's browser. */
public final class PfrLinkAction implements Action {
	public final void perform() {
		Launcher.openUrl(GameCanvas.getProperty("pfrURL", null));
	}
}
