/*
 * Steps the coin value on the pay panel. With button 1 selected it moves focus one entry forward,
 * otherwise one entry back, never below entry 1 or past the last entry. The chosen sprite's value
 * then sets the coin text, the credits and the total bet text.
 */
package game.action;

import app.ui.Sprite;
import app.ui.BitmapFont;
import app.event.Action;

import game.org.Session;

final class BetCommand implements Action {
    public final void perform() {
        if(1==VideoPokerScreen.buttonBar.selected){
            if(Session.payPanel.selected>=Session.payPanel.count-1) return;
            Session.payPanel.moveFocus(1);
        }else{
            if(Session.payPanel.selected<=1) return;
            Session.payPanel.moveFocus(-1);
        }
        Session.payPanel.rebuild(true);
        Session.coinValueItem.text=BitmapFont.formatCents(((Sprite)Session.payPanel.items[Session.payPanel.selected]).value);

        VideoPokerScreen.credits=BitmapFont.parseCents(Session.coinValueItem.text);
        VideoPokerScreen.totalBetText=BitmapFont.formatCentsFixed(VideoPokerScreen.credits*VideoPokerScreen.bet);
        VideoPokerScreen.refreshPanels();
    }
}
