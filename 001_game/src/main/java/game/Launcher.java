/*
 * Opens a web address through the MIDlet platform request and then exits. If the request throws,
 * it shows a hint dialog and keeps whatever popup was open before.
 */
package game;

import app.core.GameCanvas;
import app.core.Popup;

import game.org.TableConfig;

public final class Launcher {
	public static final void openUrl(String url) {
        try{
            GameCanvas.midlet.platformRequest(url);
            GameCanvas.exit();
        }catch(Exception ex){
            //keep the current popup while the hint is shown
            Popup o=GameCanvas.screens[GameCanvas.currentScreen].popup;
            TableConfig.showDialog(TableConfig.labels[15],
				"Just open your mobile browser and go to:\nhttp://mobile-games.example",null
			);
            GameCanvas.screens[GameCanvas.currentScreen].popup=o;
        }
     }
}
