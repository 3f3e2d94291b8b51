package game.action;

import app.ui.Command;

final class DoubleCommand implements Command{
    private final VideoPokerScreen screen;
    
    DoubleCommand(VideoPokerScreen window) {
        this.screen = window;
    }
    
    public final void execute() {
        VideoPokerScreen.clearPanels(this.screen);
        VideoPokerScreen.setPhase(1);
        VideoPokerScreen.winning = false;
        this.screen.sendRequest("double");
    }
}
