/*
 * Starts a new deal on the shared video poker state: clears the held mark on every card, sets
 * state 0 and clears the selection.
 */
package game.action;

import app.event.Action;

final class DealCommand implements Action{
    private final VideoPokerScreen screen;
    
    DealCommand(VideoPokerScreen window) {
        this.screen = window;
    }
    
    public final void perform() {
        for (int i=0; i<VideoPokerScreen.getCards().length; i++) Card.setHeld(VideoPokerScreen.getCards()[i], false);
        VideoPokerScreen.setState(0);
        VideoPokerScreen.clearSelected(this.screen);
    }
}
