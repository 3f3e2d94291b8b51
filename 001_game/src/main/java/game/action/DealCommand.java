package game.action;

import app.ui.Command;

final class DealCommand implements Command{
    private final VideoPokerScreen screen;
    
    DealCommand(VideoPokerScreen window) {
        this.screen = window;
    }
    
    public final void execute() {
        for (int i=0; i<VideoPokerScreen.getCards().length; i++) Cards.setHeld(VideoPokerScreen.getCards()[i], false);
        VideoPokerScreen.setState(0);
        VideoPokerScreen.clearSelected(this.screen);
    }
}
