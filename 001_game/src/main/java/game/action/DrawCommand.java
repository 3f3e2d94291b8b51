package game.action;

import app.ui.Command;

final class DrawCommand implements Command{
    private final VideoPokerScreen screen;
    
    DrawCommand(VideoPokerScreen window) {
        this.screen = window;
    }
    
    public final void execute() {
        VideoPokerScreen.clearPanels(this.screen);
        VideoPokerScreen.setPhase(1);
        this.screen.sendRequest("draw");
    }
}
