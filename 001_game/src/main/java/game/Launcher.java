package game;

import app.core.GameCanvas;
import app.core.Popup;

import game.action.Screens;
import game.org.Messages;

public final class Launcher {
	public static final void openUrl(String url) {
        try{
            GameCanvas.midlet.platformRequest(url);
            GameCanvas.exit();
        }catch(Exception ex){
            //keep the current popup while the hint is shown
            Popup o=Screens.current.popup;
            Messages.show(Messages.texts[15],
				"Just open your mobile browser and go to:\nhttp://mobile-games.example",null
			);
            Screens.current.popup=o;
        }
     }
}
