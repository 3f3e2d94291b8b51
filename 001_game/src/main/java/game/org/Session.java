package game.org;

import javax.microedition.lcdui.Image;

import app.core.GameCanvas;
import app.res.ResourceCache;
import app.ui.Sprite;
import app.ui.SpriteGroup;
import app.ui.StatusIcon;

/** The Video Poker session: credits, the coin panels of the menu, the pay table, texts, images and sounds. */
public final class Session {
    //credits in cents, as the replies carry them
    public static String credits = "100000";
    public static int refreshCount = 0;
    public static final int menuScreenId = 1;

    //the coin values, in cents, that the refresh reply offers
    public static final int[] handTemplate = {100, 200, 500, 1000, 2500};
    //Jacks or Better: royal flush, straight flush, four of a kind, full house, flush, straight, three of a kind, two pair, jacks or better
    public static final int[] payMultipliers = {250, 50, 25, 9, 6, 4, 3, 2, 1};
    public static int payLayout = 2;
    public static int selectorY = 57;
    public static int headerFont = 17;

    public static final String[] labels = {"4000", "ERROR", "DOUBLE TO ", "COLLECT ", "", "GOOD LUCK!", "YOU WIN!"};
    public static final String[] promptText = {"PICK A CARD HIGHER", "THAN THE DEALER'S"};
    public static final String[] noticeText = {"DOUBLE-UP LIMIT REACHED"};

    public static SpriteGroup payPanel;
    public static SpriteGroup coinPanel;
    public static Sprite coinValueItem;
    public static Sprite coinCountItem;

    public static final Image[] overlayImages = new Image[2];
    /**
     * The images load when Session is first used. ScreenManager touches Session before it reads
     * the label tables.
     */
    public static final Image backgroundImage = GameCanvas.loadImage("/g_bg.r");
    public static final Image flashImage = GameCanvas.loadImage("/w.r");
    public static final Image dealImage = GameCanvas.loadImage("/c_back.r");
    public static final Image coinImage = GameCanvas.loadImage("/c.r");

    public static final ResourceCache audio = new ResourceCache();

    static {
        // Other code reads these tables by id: StatusIcon 2 is BACK and 3 is EXIT; Sprite ids 0 to
        // 5 are menu items and ids 6 and up are hands.
        audio.sounds = new String[] {"/w.wav", "/psh.wav"};
        StatusIcon.labels = new String[] {"MENU", "SELECT", "BACK", "EXIT", "DEAL", "BET+", "BET-", "OK", "DRAW", "DOUBLE", "COLLECT"};
        Sprite.labels = new String[] {"PLAY", "CONTINUE", "COIN VALUE", "COINS", "PAY TABLE", "EXIT",
            "ROYAL FLUSH", "STRAIGHT FLUSH", "FOUR OF A KIND", "FULL HOUSE", "FLUSH", "STRAIGHT", "THREE OF A KIND", "TWO PAIR", "JACKS OR BETTER"};
    }
}
