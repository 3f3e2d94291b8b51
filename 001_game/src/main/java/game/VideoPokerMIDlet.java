/*
 * Starts the Video Poker program once. It makes the canvas and fills the shared BitmapFont tables
 * of 26 slots with images and character sets. It then sets the status icon frames and the menu
 * font, builds both screens and starts the paint loop on the menu screen.
 */
package game;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import app.core.GameCanvas;
import app.core.Screen;
import app.ui.BitmapFont;
import app.ui.Sprite;
import app.ui.StatusIcon;
import game.action.ScreenManager;
import game.action.VideoPokerScreen;
import game.org.Session;

/** Video Poker: the canvas, the game's images and fonts, its menu and game screens, and the paint loop. */
public final class VideoPokerMIDlet extends MIDlet {
    private boolean started = false;

    protected void startApp() {
        // The platform may call startApp again after a pause; the flag keeps the setup from
        // running a second time.
        if (started) return;
        started = true;
        new GameCanvas(this);
        BitmapFont.images = new Image[26];
        BitmapFont.charSets = new String[26];
        BitmapFont.combiningChars = new String[26][];
        GameData.loadSpritesA();
        BitmapFont.load(11, GameCanvas.loadImage("/sr.r"), "/s.d");
        // Slots 0, 15 and 17 take the glyphs of slot 11, so slot 11 must be loaded first.
        BitmapFont.copyFont(0, BitmapFont.images[11], 11);
        BitmapFont.copyFont(15, BitmapFont.images[11], 11);
        BitmapFont.copyFont(17, BitmapFont.images[11], 11);
        // Slots 20 and 21 share one image and one character set.
        BitmapFont.images[20] = BitmapFont.images[21] = GameCanvas.loadImage("/gn.r");
        BitmapFont.charSets[20] = BitmapFont.charSets[21] = "1234567890GAMETUR.";
        BitmapFont.images[6] = GameCanvas.loadImage("/b.r");
        BitmapFont.charSets[6] = "1234";
        // No image is set for slot 23 in this method; Card draws suit glyphs 0 to 3 from it.
        BitmapFont.charSets[23] = "1234";
        GameData.loadSpritesB();
        StatusIcon.defaultFrame = 6;
        StatusIcon.activeFrame = StatusIcon.idleFrame = StatusIcon.disabledFrame = 11;
        Sprite.font = 11;

        // The game screen is at 0 and the menu at Session.menuScreenId, and the menu is shown
        // first.
        GameCanvas.screens = new Screen[2];
        GameCanvas.screens[Session.menuScreenId] = new ScreenManager();
        GameCanvas.screens[0] = new VideoPokerScreen();
        GameCanvas.setScreen(Session.menuScreenId);
        GameCanvas.start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
