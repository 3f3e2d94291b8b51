package game.action;

import app.core.MenuItem;
import app.core.Renderer;
import app.ui.Command;

import game.org.GameUi;

final class BetCommand implements Command {
    public final void execute() {
        if(1==VideoPokerScreen.buttonBar.selectedButton){
            if(GameUi.betSelector.selected>=GameUi.betSelector.count-1) return;
            GameUi.betSelector.move(1);
        }else{
            if(GameUi.betSelector.selected<=1) return;
            GameUi.betSelector.move(-1);
        }
        GameUi.betSelector.refresh(true);
        GameUi.coinField.text=Renderer.formatNumber(((MenuItem)GameUi.betSelector.items[GameUi.betSelector.selected]).value);

        VideoPokerScreen.coinValue=Renderer.parseNumber(GameUi.coinField.text);
        VideoPokerScreen.totalBetText=Renderer.formatAmount(VideoPokerScreen.coinValue*VideoPokerScreen.coinCount);
        VideoPokerScreen.refreshPanels();
    }
}
