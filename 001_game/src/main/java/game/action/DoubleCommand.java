/*
 * Begins a double-up: clears the panels, sets phase 1, resets hasWon and sends the double request
 * through the screen.
 */
package game.action;

import app.event.Action;

final class DoubleCommand implements Action{
    private final VideoPokerScreen screen;
    
    DoubleCommand(VideoPokerScreen window) {
        this.screen = window;
    }
    
    public final void perform() {
        VideoPokerScreen.clearPanels(this.screen);
        VideoPokerScreen.setPhase(1);
        VideoPokerScreen.hasWon = false;
        this.screen.sendRequest("double");
    }
}
