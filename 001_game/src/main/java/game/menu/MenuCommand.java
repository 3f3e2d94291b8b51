package game.menu;

import app.core.GameCanvas;
import app.event.Action;

//shows another screen: the Menu button goes to the menu with it
public final class MenuCommand implements Action {
    private final int screenId;

    public MenuCommand(int screenId) {
        this.screenId = screenId;
    }

    public final void perform() {
        GameCanvas.setScreen(screenId);
    }
}
