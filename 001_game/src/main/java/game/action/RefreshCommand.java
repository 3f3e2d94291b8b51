/*
 * Deal button: when the credits cover the stake, it charges it, locks the menu, clears the panels,
 * enters phase 1 and sends "deal". Otherwise it only refreshes the panels.
 */
package game.action;

import app.event.Action;

import game.org.Session;

//the Deal button: takes the bet from the credits and asks for five cards
final class RefreshCommand implements Action {
    private final VideoPokerScreen screen;

    RefreshCommand(VideoPokerScreen window) {
        this.screen = window;
    }

    public final void perform() {
        if (!VideoPokerScreen.canAfford()) {
            VideoPokerScreen.refreshPanels();
            return;
        }
        // The stake is credits times bet, so 5 and 2 take 10 from the balance string.
        Session.credits = String.valueOf(Integer.parseInt(Session.credits) - VideoPokerScreen.credits * VideoPokerScreen.bet);
        ScreenManager.menuGroup.items[0].id = 1;
        ScreenManager.setActive(false);
        VideoPokerScreen.clearPanels(this.screen);
        VideoPokerScreen.setPhase(1);
        this.screen.sendRequest("deal");
    }
}
