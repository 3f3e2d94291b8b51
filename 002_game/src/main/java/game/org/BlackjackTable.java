/*
 * Holds the static configuration and state of a blackjack table screen and builds its resources in
 * stages. At class load, the field initializers and the static block fill in the help pages, sound
 * file names and button labels. initImageBanks allocates the 26 bitmap-font slots and loads font
 * 11, loadImages fills further slots and sizes the table from its image, and buildTable assembles
 * the table and side sprite groups. The calls must run in that order: loadImages copies from slot
 * 11, and buildTable draws titles in titleFont, which loadImages creates. setDealerVisible only
 * works after buildTable has created dealerSprite.
 */
package game.org;

import app.res.ResourceCache;
import app.ui.BitmapFont;
import app.core.GameCanvas;
import app.ui.Sprite;
import app.ui.SpriteGroup;
import app.ui.StatusIcon;
import app.ui.TextLabel;
import game.GameData;
import game.blackjack.CardImages;

import javax.microedition.lcdui.Image;

/**
 * Every member is static, so a BlackjackTable instance carries no state of its own.
 */
public final class BlackjackTable {

    public BlackjackTable() {
    }

    public static int dealerSeat = 1;
    public static int betStep = 2;
    public static int gameScreenId = 3;
    /**
     * This string must stay a plain decimal integer, because the balance initializer below parses
     * it while the class loads, and a bad value throws NumberFormatException there. It is declared
     * above balance because Java runs static initializers in text order.
     */
    public static String startingCredits = "100000";
    public static String creditLimit = "100000";
    public static int tableWidth = 34;
    public static int tableHeight = 45;
    public static int[] buttonBounds = { 0, 0, 172, 31 };
    public static int maxHands = 3;
    public static int currentPlayer = 1;
    public static int currentRound = 1;
    public static int cardSpacing = 50;
    public static int phase = 1;
    public static boolean soundOn = false;
    public static boolean isDealing = false;
    public static boolean isStanding = false;
    public static boolean isDoubled = false;
    public static boolean isSplit = false;
    public static boolean isInsured = false;
    public static boolean isOver = false;
    public static boolean isPaused = false;
    /**
     * screenId is set to 6 by initImageBanks, and stateId is set to 4 by the static block.
     */
    public static int screenId;
    public static int stateId;

    public static Image bgImage;
    public static Image buttonImage;
    public static Image gameBackground;
    public static Image winImage;
    public static Image insuranceImage;
    public static Image cardTableImage;
    public static Image[] cardBacks;
    public static Image[] cardFlips;
    public static int[] cardShifts;
    public static Image arrowImage;
    public static Image dotImage;
    public static Image lightDotImage;
    public static Image cardIcon;
    public static String[][] helpPages;
    public static String helpHint;

    public static int dealerLimit;
    public static int blackjackValue;
    public static int titleFont;
    public static int selectedIndex;

    public static ResourceCache resourceCache;

    public static String[] soundFiles;

    public static SpriteGroup table;
    public static Sprite dealerSprite;

    public static int maxSplits;
    public static int lastSound;

    // the chip image, and how far the cards in a row start from it
    public static Image chipImage;
    public static int margin = 4;
    // how a dealt card flies from the shoe: steps, speed and least moves (SpriteMover.start)
    public static int dealX = 3;
    public static int dealY = 2;
    public static int dealSpeed = 2;
    // the gap between the rows of the main menu
    public static int menuRowGap = 4;
    // the player's credits, as BitmapFont.formatCents writes them
    public static String balance = BitmapFont.formatCents(Integer.parseInt(startingCredits));
    // the sound that loops as background music: "/b.wav"
    public static int backgroundMusic = 2;

    static {
        // Local table that is built but never read
        int[] pattern = { 0, 0, 2, 5, 2, 1, 0 };
        // This block runs after all the field initializers above it, so balance has already been
        // formatted from startingCredits by this point.
        stateId = 4;
        // The array sizes match what loadImages fills: one card back, and the two flip images at
        // indexes 0 and 1.
        cardBacks = new Image[1];
        cardFlips = new Image[2];
        helpPages = new String[][] {
                { "PLAYING THE GAME", "Press Deal to start playing Blackjack, or set your bet by pressing Bet+ or Bet -. \n\nUse the command buttons Hit, Stand, Split or Double to choose your next move." },
                { "ABOUT THE GAME", "Blackjack is a game of skill and chance between you and the Dealer.\n\nThis game is played for virtual credits and not for real money.\nThis version of Blackjack is played with one standard deck of 52 playing cards that are shuffled before each game.\n\nThe objective is to beat the Dealer's hand by either getting a better hand, without exceeding 21, or by the Dealer's hand going Bust.\n\nIf you win with Blackjack (Ace and 10 or face card) you will receive odds of 3:2 on your bet. For any normal winning hand, payouts are even.\n\nIf you lose against a Dealer's Blackjack and have taken Insurance, you are paid out at odds of 2:3 on your bet." },
                { "GAME RULES",
                        "GENERAL\nBlackjack always beats any other hand with a value of 21.\n\nVALUES OF CARDS\nAll face cards - Jacks, Kings and Queens - have a value of 10.\nAces can have a value of either 1 or 11.\n\nSPLITTING\nYou may Split two cards that have the same Denomination, such as two Queens. Your hand is divided into two separate hands and a bet equal to your original bet is placed on the second hand.\n\nDOUBLE DOWN\nYou can Double Down once per hand when your card has a value of 9, 10 or 11. You are dealt one card and your hand automatically Stands.\nThe Double Down bet is equal to your bet. You can only Double Down once per hand and not after a Split.\n\nINSURANCE\nYou can take Insurance if the Dealer's first card is an Ace. \nInsurance bet wins or loses are independent from your bet.\nInsurance is possible only when the Dealer has one card face-up and you have two cards dealt." }
        };
        helpHint = "\nUse 1 to Deal\n2 for Bet+\n3 for Bet-\n";
        dealerLimit = 8;
        blackjackValue = 9;
        titleFont = 17;
        selectedIndex = 0;
        resourceCache = new ResourceCache();
        soundFiles = new String[] { "/w.wav", "/psh.wav", "/b.wav", "/a.wav" };
        // The cache gets the same array object as soundFiles, so replacing an entry in one is seen
        // through the other.
        resourceCache.sounds = soundFiles;
        // The empty strings hold places so the later entries keep their indexes. For example,
        // "SOUND" is index 7, "ABOUT THE GAME" is 12, "PLAYING THE GAME" is 14, "GAME RULES" is 19
        // and "ABOUT" is 23.
        Sprite.labels = new String[] { "PLAY", "OPTIONS", "HELP", "", "", "", "", "SOUND", "", "", "", "IN PLAY, CHIP", "ABOUT THE GAME", "",
                "PLAYING THE GAME", "", "", "", "CHIP", "GAME RULES", "", "", "PLAY FOR REAL", "ABOUT" };
        StatusIcon.labels = new String[] { "OK", "BACK", "SELECT", "MENU", "DEAL", "BET+", "BET-", "EXIT", "HIT", "STAND", "DOUBLE", "SPLIT", "INSURE" };
        maxSplits = 5;
        // -1 lies outside 0..3, the range of indexes into soundFiles.
        lastSound = -1;
    }

    public static void initImageBanks() {
        screenId = 6;
        // These are fresh arrays of 26 slots each, so valid font slots run from 0 to 25. Calling
        // this again drops every slot that was loaded before the call.
        BitmapFont.images = new Image[26];
        BitmapFont.charSets = new String[26];
        BitmapFont.combiningChars = new String[26][];
        GameData.loadSpritesA();
        BitmapFont.load(11, GameCanvas.loadImage("/sr.r"), "/s.d");
        Sprite.font = 11;
        Sprite.highlightColor = 39424;
        TableConfig.shadowColor = 20480;
    }

    /**
     * Always returns true. It relies on the arrays from initImageBanks and the static block, and
     * on font slot 11, which initImageBanks loads.
     */
    public static final boolean loadImages() {
        buttonImage = GameCanvas.loadImage("/m_bg.r");
        bgImage = GameCanvas.loadImage("/t_bg.r");
        gameBackground = GameCanvas.loadImage("/g_bg.r");
        winImage = GameCanvas.loadImage("/w.r");
        chipImage = GameCanvas.loadImage("/c.r");
        Sprite.cursorImage = GameCanvas.loadImage("/v.r");
        insuranceImage = GameCanvas.loadImage("/ins.r");
        cardTableImage = GameCanvas.loadImage("/cf_bg.r");
        cardBacks[0] = GameCanvas.loadImage("/c_back.r");
        cardFlips[0] = GameCanvas.loadImage("/c_flip1.r");
        cardFlips[1] = GameCanvas.loadImage("/c_flip2.r");
        arrowImage = GameCanvas.loadImage("/ar.r");
        lightDotImage = GameCanvas.loadImage("/l_g_dot.r");
        // Two shifts, the same count as the two cardFlips images.
        cardShifts = new int[2];
        cardShifts[0] = -2;
        cardShifts[1] = -1;
        // The table size is replaced by the card-table image's size, so 34 by 45 only holds until
        // this runs.
        tableWidth = cardTableImage.getWidth();
        tableHeight = cardTableImage.getHeight();

        // Slot 10 is built from "/ss.r", with slot 11 as the source. That slot was loaded in
        // initImageBanks, which is why that call has to come first.
        BitmapFont.copyFont(10, GameCanvas.loadImage("/ss.r"), 11);
        BitmapFont.load(13, GameCanvas.loadImage("/bn.r"), "/bn.d");
        BitmapFont.load(3, GameCanvas.loadImage("/ne.r"), "/n.d");
        // Slot 4 copies slot 3, which is loaded on the line above, so these two lines must keep
        // this order.
        BitmapFont.copyFont(4, GameCanvas.loadImage("/nd.r"), 3);
        // Each slot set here also gets a character string and, except slot 24, a combiningChars
        // entry below. Slot 24's entry stays null from the fresh array made in initImageBanks.
        BitmapFont.images[6] = GameCanvas.loadImage("/b.r");
        BitmapFont.images[15] = GameCanvas.loadImage("/wp.r");
        BitmapFont.images[16] = GameCanvas.loadImage("/gn.r");
        BitmapFont.images[18] = GameCanvas.loadImage("/c_skind.r");
        BitmapFont.images[19] = GameCanvas.loadImage("/c_bkind.r");
        BitmapFont.images[20] = GameCanvas.loadImage("/c_icons.r");
        BitmapFont.images[21] = GameCanvas.loadImage("/c_rnumbers.r");
        BitmapFont.images[22] = GameCanvas.loadImage("/c_bnumbers.r");
        BitmapFont.images[23] = GameCanvas.loadImage("/spi.r");
        BitmapFont.images[24] = GameCanvas.loadImage("/abc.r");

        BitmapFont.charSets[6] = "1234";
        BitmapFont.charSets[15] = "123";
        BitmapFont.charSets[16] = "1234567890GAMETUR.";
        BitmapFont.charSets[18] = "1234";
        BitmapFont.charSets[19] = "1234";
        BitmapFont.charSets[20] = "123";
        // Slots 21 and 22 use the same 13-character string.
        BitmapFont.charSets[21] = "234567890JQKA";
        BitmapFont.charSets[22] = "234567890JQKA";
        BitmapFont.charSets[23] = "12";
        BitmapFont.charSets[24] = "123";

        BitmapFont.combiningChars[6] = null;
        BitmapFont.combiningChars[15] = null;
        // Slot 16 is the only one here given a combining table: GameData.textParts.
        BitmapFont.combiningChars[16] = GameData.textParts;
        BitmapFont.combiningChars[18] = null;
        BitmapFont.combiningChars[19] = null;
        BitmapFont.combiningChars[20] = null;
        BitmapFont.combiningChars[21] = null;
        BitmapFont.combiningChars[22] = null;
        BitmapFont.combiningChars[23] = null;

        // titleFont (17) copies slot 13, loaded a few lines up. Because buildTable creates its
        // TextLabels in titleFont, it must run after this method.
        BitmapFont.copyFont(titleFont, BitmapFont.images[13], 13);
        StatusIcon.defaultFrame = 6;
        StatusIcon.activeFrame = 3;
        StatusIcon.idleFrame = 13;
        StatusIcon.disabledFrame = 4;
        return true;
    }

    // the options can be changed only between hands
    public static final void setActive(boolean active) {
        SpriteGroup options = game.blackjack.BlackjackScreen.dealerTable;
        // The loop starts at 1, so item 0 is never touched. Items that are not Sprites keep their
        // enabled flag as it is.
        for (int i = 1; i < options.count; i++) {
            if (options.items[i] instanceof Sprite) {
                options.items[i].enabled = active;
            }
        }
    }

    /**
     * Throws NullPointerException if called before buildTable has created dealerSprite.
     */
    public static final void setDealerVisible(boolean visible) {
        dealerSprite.visible = visible;
    }

    public static final void buildTable() {
        // The table ends up with 13 items: the title at 0, rows 1 to 6 from the first loop, and
        // items 7 to 12 from the second loop.
        table = new SpriteGroup(13, game.blackjack.BlackjackScreen.playerTable);
        new SpriteGroup(6, game.blackjack.BlackjackScreen.sideTable);
        dealerSprite = new Sprite(18, 0, "2");
        dealerSprite.action = new game.menu.DealerListener(table);
        // Passing playerTable.count as the last argument appends the dealer sprite after the items
        // already in the group.
        game.blackjack.BlackjackScreen.playerTable.add(dealerSprite, 0, game.blackjack.BlackjackScreen.playerTable.count);
        dealerSprite.visible = true;
        // The title's horizontal position is half of BitmapFont.width.
        table.add(new TextLabel(TableConfig.labels[6], BitmapFont.width, titleFont), BitmapFont.width >> 1, table.count);
        table.items[0].anchor = 3;

        int i;
        // Item i uses cardNames[i - 1] parsed with parseCents, so cardNames entries 0 to 5 must be
        // parseable.
        for (i = 1; i < 7; ++i) {
            table.add(new Sprite(-i, BitmapFont.parseCents(CardImages.cardNames[i - 1])), 0, i);
            table.items[i].visible = true;
            table.items[i].spacing = cardSpacing;
            ((Sprite) table.items[i]).refresh();
            table.items[i].offsetX = 12;
            table.items[i].offsetY = 6;
        }

        // Items 7 to 12 use cardNames entries 6 to 11, and pass i - 6, which repeats the values 1
        // to 6 from the first loop. For example, i = 9 reads cardNames[8] and passes 3, the same
        // as item 3. offsetX -6 here compares with 12 in the first loop.
        for (i = 7; i < 13; ++i) {
            table.add(new Sprite(-i, BitmapFont.parseCents(CardImages.cardNames[i - 1])), 0, i - 6);
            table.items[i].spacing = cardSpacing;
            ((Sprite) table.items[i]).refresh();
            table.items[i].offsetX = -6;
            table.items[i].offsetY = 6;
        }

        // This also makes items 7 to 12 visible, since the second loop did not set their
        // visibility.
        for (i = 1; i < table.count; ++i) {
            table.items[i].visible = true;
        }

        // One TableHandler instance is shared by every item, the title included.
        table.items[0].action = new game.menu.TableHandler(table, dealerSprite);

        for (i = 1; i < table.count; ++i) {
            table.items[i].action = table.items[0].action;
        }

        // The group is measured before the layout parameters are set and before layout runs.
        table.measure();
        table.setHorizontalLayout(22, 25);
        table.setVerticalLayout(71, 5);
        table.layout();
        table.setVisible(true);

        SpriteGroup group = game.blackjack.BlackjackScreen.sideTable;
        // The title is added with 0 as its last argument, while each button is appended with
        // group.count.
        group.add(new TextLabel(TableConfig.labels[5], BitmapFont.width, titleFont), BitmapFont.width >> 1, 0);
        ((TextLabel) group.items[0]).anchor = 3;
        group.add(new Sprite(14, 0, null), 0, group.count);
        // group.count - 1 always points to the sprite just added, so handlers 0, 1 and 2 follow
        // the order in which the buttons are added.
        group.items[group.count - 1].action = new game.menu.ButtonHandler(0);
        group.add(new Sprite(12, 0, null), 0, group.count);
        group.items[group.count - 1].action = new game.menu.ButtonHandler(1);
        group.add(new Sprite(19, 0, null), 0, group.count);
        group.items[group.count - 1].action = new game.menu.ButtonHandler(2);
    }

}
