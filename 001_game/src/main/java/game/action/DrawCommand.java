/*
 * Clears the panels, sets phase 1 and sends the draw request through the screen that created the
 * command.
 */
package game.action;

import app.event.Action;

final class DrawCommand implements Action{
    private final VideoPokerScreen screen;
    
    DrawCommand(VideoPokerScreen window) {
        this.screen = window;
    }
    
    public final void perform() {
        VideoPokerScreen.clearPanels(this.screen);
        VideoPokerScreen.setPhase(1);
        this.screen.sendRequest("draw");
    }
}
