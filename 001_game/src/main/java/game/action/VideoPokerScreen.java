/*
 * Runs one video poker hand on screen: it draws the balance, stake, pay table, five cards and a
 * four-button bar, and turns touch and key input into deal, hold, draw and double-up actions.
 * Requests go out through ServerLink.client in sendRequest, and handleResponse parses each reply
 * to update cards, balance and win, then calls setPhase. setPhase moves the screen into the
 * animation state and stores the target state, which renderDealAnim applies a few frames later
 * through setState and configureButtons. Nearly all fields are static and shared with the command
 * classes, and simulateServer builds replies in the same token order from a local 52-card deck.
 * Hand ranking, win amounts and automatic holds are worked out locally in evaluateHand and
 * holdForHand.
 */
package game.action;

import app.core.CardSlot;
import app.core.GameCanvas;
import app.ui.BitmapFont;
import app.core.Screen;
import app.net.Response;
import app.net.ServerLink;
import app.ui.SpriteGroup;
import app.ui.Sprite;
import app.ui.StatusIcon;
import app.ui.Widget;
import java.util.Random;
import game.GameData;
import game.menu.MenuCommand;
import game.org.TableConfig;
import game.org.Session;

// Video poker screen implementation
public final class VideoPokerScreen extends Screen {

    // ============ GAME STATE CONSTANTS ============

    // Game states
    public static final int STATE_IDLE = 0;        // Waiting for deal
    public static final int STATE_ANIM = 1;        // Animation in progress
    public static final int STATE_HOLD = 2;        // Card selection/hold phase
    public static final int STATE_WIN = 3;         // Winning hand shown
    public static final int STATE_GAMBLE = 4;      // Double up gamble

    // Timing controls
    private static int animTicks = 0;
    /**
     * renderDealAnim compares animTicks with this before incrementing it, so with 3 the switch to
     * pendingAction happens on the fourth frame drawn in state 1 (ticks 0, 1, 2, 3);
     * handleResponse resets animTicks to 0 on every reply.
     */
    private static final int ANIM_DELAY = 3;
    /**
     * -1 means no flash; a win sets it to 0 and draw counts it up to 20 before resetting it,
     * drawing the flash image on even frames only, so it blinks ten times.
     */
    private static int flashFrame = -1;
    /**
     * Number of deal images drawn in the animation row; the post-increment check at the end of
     * renderDealAnim makes it run 0 to 7 and then start again at 0.
     */
    private int cardFrame = 0;
    /**
     * Read and changed only through getCounter, resetCounter and takeCounter at the end of the
     * class.
     */
    private int resetCount = 0;

    // ============ UI GROUPS ============

    // Button commands
    private static RefreshCommand dealAction;
    private static DrawCommand drawAction;
    private static DoubleCommand leftAction;
    private static DealCommand rightAction;
    private static BetCommand optionAction;

    // Main action bar
    public static SpriteGroup buttonBar;
    private static StatusIcon menuLeft;
    private static StatusIcon menuRight;
    private static StatusIcon menuBottom;

    // Hand evaluation
    public static String totalBetText = "";
    public static String winText = "";
    /**
     * Set by evaluateHand as multiplier × bet × credits, and replaced by the gamble result in
     * resolveGamble.
     */
    public static int winAmount;
    /**
     * Filled from the refresh-ok reply; nothing else in this class reads it.
     */
    public static int doubleLimit = 0;
    /**
     * Coin values from the refresh-ok reply; buildPayTable writes entry i into payPanel item i +
     * 1, and markPayRow compares each entry with credits.
     */
    private static int[] payTable = null;
    /**
     * Outcome of a double-up: 0 when lost, winAmount on equal ranks, twice winAmount when won.
     */
    private static int payout;
    /**
     * Balance string captured when simulateServer builds a deal reply; resolveGamble rebuilds
     * Session.credits from it.
     */
    private static String savedCredits = "0";

    /**
     * Coins per hand; renderHud draws one coin image per unit and the pay table values are
     * multiplied by it.
     */
    protected static int bet = 1;
    /**
     * Holds the per-coin value parsed from coinValueItem (or taken from the reply), not the
     * balance, which lives in the string Session.credits.
     */
    protected static int credits = 100;
    /**
     * True after a won double-up; configureButtons uses it in the win state to pick which button
     * gets selected and whether button 0 stays enabled.
     */
    public static boolean hasWon = false;

    // ============ CARD STATE ============

    private static int[] dealtCards = {255, 255, 255, 255, 255};  // 255 = empty
    /**
     * Ranks of the current hand; evaluateHand sorts them in place, and hasSameRank, isStraight and
     * the pair scans depend on that ascending order.
     */
    private static int[] handRanks = {255, 255, 255, 255, 255};
    private static Card[] cards;

    /**
     * Index 0 to 9 returned by evaluateHand, from the top pay row down to 9 for no win; renderHud
     * highlights only 0 to 8.
     */
    private static int handType = -1;
    private static int deckSize = 52;
    private static int deckCount = 0;
    /**
     * Only the first deckCount entries are cards still available; drawDeckCard refills all 52 when
     * the count reaches 0.
     */
    private static int[] deck = new int[deckSize];
    private static Random rng = new Random();  // Random number generator
    private static int state;
    /**
     * State that setPhase asked for; renderDealAnim applies it when the animation delay runs out,
     * unless it is the animation state itself.
     */
    private static int pendingAction;
    /**
     * Set after double-ok so renderDealAnim draws card 0, the card to beat, with its full draw
     * while the other four use drawPlain.
     */
    private static boolean firstHold = false;

    /**
     * -1 means none; 0 to 4 in the hold phase, and 1 to 4 in the gamble phase because card 0 is
     * the card to beat.
     */
    private int selectedCard;
    /**
     * The four hidden double-up cards from double-ok; resolveGamble reveals them in cards 1 to 4.
     */
    private int[] doubleCards = {255, 255, 255, 255};

    // 1 while the left/right keys move through the buttons during the hold phase
    public static int autoMode = 0;
    /**
     * Copy of holdBar.selected, taken before each hold-bar action; -1 means the bar has no
     * selection.
     */
    private static int selectedSlot = -1;

    /**
     * Five touch slots laid over the cards at y 182; slot i is turned into key code 52 + i by
     * activateButton and releaseButton.
     */
    private static SpriteGroup holdBar;
    /**
     * Full last message sent; simulateServer decides which reply to build by searching this
     * string.
     */
    private static String lastRequest = null;

    public VideoPokerScreen() {
        // Create card hold selection UI
        holdBar = new SpriteGroup(5);
        for (int i = 0; i < 5; i++) {
            CardSlot slot = new CardSlot(4);
            slot.width = 46;
            slot.height = 62;
            holdBar.add(slot, GameData.yOffsets[i], 182);
        }

        // Initialize cards
        cards = new Card[5];
        for (int i = 0; i < cards.length; i++) {
            cards[i] = new Card(this, i);
        }

        // Set up action commands
        dealAction = new RefreshCommand(this);
        drawAction = new DrawCommand(this);
        leftAction = new DoubleCommand(this);
        rightAction = new DealCommand(this);
        optionAction = new BetCommand();

        // Create button bar
        buttonBar = new SpriteGroup(4);
        menuLeft = new StatusIcon(5);
        menuRight = new StatusIcon(6);
        menuBottom = new StatusIcon(4);
        menuLeft.action = optionAction;
        menuRight.action = optionAction;
        menuBottom.action = dealAction;

        // Button order here fixes the item indices used everywhere else: 0 main action, 1 and 2
        // options, 3 menu.
        buttonBar.add(menuBottom, TableConfig.softkeyX[0], 304);
        buttonBar.add(menuLeft, TableConfig.softkeyX[1], 304);
        buttonBar.add(menuRight, TableConfig.softkeyX[2], 304);
        buttonBar.add(new StatusIcon(0), TableConfig.softkeyX[3], 304); // Menu
        // The menu button is enabled once here and stays enabled, since configureButtons skips the
        // last item.
        buttonBar.items[3].enabled = true;
        buttonBar.items[3].action = new MenuCommand(Session.menuScreenId);
        buttonBar.layout();

        // Start in idle state
        setState(0);
    }

    // ============ STATE MANAGEMENT ============

    protected static void setState(int newState) {
        // Buttons are configured before state changes, so configureButtons reads the new state
        // from its argument, not the field.
        configureButtons(newState);
        state = newState;
    }

    // ============ RENDERING ============

    public final void draw() {
        // Handle small screen mode
        if (GameCanvas.knownPhone && GameCanvas.instance.getHeight() < 200) {
            ScreenManager.drawCompact();
            return;
        }

        BitmapFont.repaintNeeded = true;
        // Each drawing pass resets the translation to the origin and the clip to the full screen,
        // because buttons and cards leave their own translation and clip behind.
        BitmapFont.graphics.translate(-BitmapFont.graphics.getTranslateX(), -BitmapFont.graphics.getTranslateY());
        BitmapFont.graphics.setClip(0, 0, BitmapFont.width, BitmapFont.height);
        BitmapFont.graphics.drawImage(Session.backgroundImage, 0, 0, 20);
        GameCanvas.drawBottomLines();

        // Draw credits
        BitmapFont.graphics.translate(-BitmapFont.graphics.getTranslateX(), -BitmapFont.graphics.getTranslateY());
        BitmapFont.graphics.setClip(0, 0, BitmapFont.width, BitmapFont.height);

        // Format credits with decimal point
        String creditStr = Session.credits;
        // Worked cases: "12345" gives "123.45", "100" gives "1.00", "42" gives "0.42", "5" gives
        // "0.05", and "0" or any string already containing a dot is shown as it is.
        creditStr = creditStr.indexOf(".") != -1 ? creditStr :
                    creditStr.equals("0") ? "0" :
                    creditStr.length() == 2 ? "0." + creditStr.substring(creditStr.length() - 2, creditStr.length()) :
                    creditStr.length() == 1 ? "0.0" + creditStr :
                    creditStr.substring(0, creditStr.length() - 2) + "." + creditStr.substring(creditStr.length() - 2, creditStr.length());

        BitmapFont.drawString(15, creditStr, 55, 22, 3);

        // Draw total bet
        totalBetText = BitmapFont.formatCents(bet * credits);
        BitmapFont.drawString(15, BitmapFont.ensureDecimals(totalBetText), 141, 22, 3);

        // Flash win indicator
        if (winAmount != 0 && state == STATE_WIN && flashFrame != -1) {
            if (flashFrame % 2 == 0) {
                BitmapFont.graphics.drawImage(Session.flashImage, 205, 22, 3);
            }
            if (++flashFrame == 20) {
                flashFrame = -1;
            }
        }

        // Draw win text
        if (winText.length() > 0) {
            BitmapFont.drawString(15, BitmapFont.ensureDecimals(winText), 205, 22, 3);
        }

        // Render based on current state
        switch (state) {
            case 0: // IDLE
                renderDeal();
                break;
            case 1: // ANIM
                renderDealAnim();
                break;
            case 2: // HOLD
                // Hold and gamble both draw the cards with the current selection highlighted; the
                // gamble state shows the status panel instead of the pay table.
                VideoPokerScreen screen = this;
                renderHud();
                screen.renderHoldCards();
                break;
            case 3: // WIN
                renderDraw();
                break;
            case 4: // GAMBLE
                screen = this;
                GameData.drawStatus();
                screen.renderHoldCards();
                break;
        }

        // Draw dialog overlay
        if (TableConfig.dialogOpen != 0) {
            TableConfig.tick();
        }

        // Draw UI buttons
        for (int i = 0; i < buttonBar.count; i++) {
            BitmapFont.graphics.translate(buttonBar.positions[i][0] - BitmapFont.graphics.getTranslateX(),
                                       buttonBar.positions[i][1] - BitmapFont.graphics.getTranslateY());
            buttonBar.items[i].draw();
        }
    }

    private static void renderDeal() {
        // Idle clears the double-up flag and the hold and highlight marks on every frame, so no
        // old hand state shows through.
        firstHold = false;
        renderHud();

        // Clip to card area
        BitmapFont.graphics.setClip(0, 104, BitmapFont.width, 182);

        for (int i = 0; i < 5; i++) {
            Card.setHighlight(cards[i], false);
            Card.setHeld(cards[i], false);
            cards[i].draw(BitmapFont.graphics);
        }
    }

    private void renderDealAnim() {
        // Draw HUD
        renderHud();
        // Label 5 is drawn while a request or phase change is pending.
        BitmapFont.drawString(11, Session.labels[5], 45, 168, 3);

        // Animate card spread
        for (int i = 0; i < cardFrame; i++) {
            BitmapFont.graphics.drawImage(Session.dealImage, i * 18 + 95, 166, 3);
        }

        Card.setHighlight(cards[0], false);

        // Draw cards with animation
        for (int i = 0; i < cards.length; i++) {
            // In the double-up animation card 0 is already revealed and gets its full draw; the
            // rest use drawPlain.
            if (firstHold && i == 0) {
                cards[0].draw(BitmapFont.graphics);
            } else {
                cards[i].drawPlain(BitmapFont.graphics);
            }
        }

        // Advance animation frame
        if (cardFrame++ >= 7) {
            cardFrame = 0;
        }

        // Check if animation complete
        if (animTicks >= ANIM_DELAY) {
            // A pending state of 1, set by a refresh request, keeps the animation running until
            // handleResponse calls setPhase again.
            if (STATE_ANIM != pendingAction) {
                setState(pendingAction);
            }
            animTicks = 0;
            return;
        }
        animTicks++;
    }

    private static void renderDraw() {
        // Check for win
        if (winAmount != 0 && hasWon) {
            GameData.drawStatus();
        } else {
            renderHud();
        }
        firstHold = false;
        BitmapFont.graphics.setClip(0, 104, BitmapFont.width, 182);

        for (int i = 0; i < 5; i++) {
            Card.setHeld(cards[i], false);
            cards[i].draw(BitmapFont.graphics);
        }
    }

    private static void renderHud() {
        // With a bet of 0 or less neither coins nor pay table are drawn.
        if (0 < bet) {
            // Draw chips
            for (int i = 0; i < bet; i++) {
                // One coin per unit of bet, 17 pixels apart from x 161.
                BitmapFont.graphics.drawImage(Session.coinImage, 161 + i * 17, 50, 3);
            }

            // Draw pay table
            int betAmount;
            int row = 0;
            int column = 0;

            // Each pay row shows bet × multiplier; row 0 is drawn at a fixed spot with font 21,
            // the others in a grid of 123-pixel columns and 19-pixel rows from (95, 60).
            for (int i = 0; i < Session.payMultipliers.length; i++) {
                betAmount = i;
                if (betAmount == 0) {
                    // Royal flush special handling
                    if (bet != 5) {
                        BitmapFont.drawString(21, String.valueOf(bet * Session.payMultipliers[betAmount]), 95, 60, 20);
                    } else {
                        BitmapFont.drawString(21, Session.labels[0], 95, 60, 20);
                    }
                } else {
                    BitmapFont.drawString(20, String.valueOf(bet * Session.payMultipliers[betAmount]), column * 123 + 95, row * 19 + 60, 20);
                }

                // Layout pay table (2 or 3 columns)
                if (Session.payLayout == 2 && betAmount == 4) {
                    column++;
                    row = 0;
                } else if (Session.payLayout == 3 && (betAmount == 2 || betAmount == 5)) {
                    column++;
                    row = -1;
                }
                row++;
            }

            // Highlight current hand
            if (handType < 9 && handType >= 0 && handType < 9) {
                BitmapFont.graphics.setColor(0xFF0000);  // Red
                if (handType == 0) {
                    // The top row has its own box at Session.selectorY, 140 pixels wide.
                    BitmapFont.graphics.drawRect(0, Session.selectorY, 140, 18);
                } else if (Session.payLayout == 2) {
                    // In layout 2 hand types 1 to 4 fill rows 0 to 3 of column 0 and 5 to 8 rows 0
                    // to 3 of column 1; for example a flush (4) boxes row 3 of column 0.
                    if (handType < 5) {
                        highlightRow(0, handType - 1, 0);
                    } else {
                        highlightRow(1, handType - 5, -2);
                    }
                } else if (Session.payLayout == 3) {
                    // In layout 3 hand types 0-2, 3-5 and 6-8 go to columns 0, 1 and 2; for
                    // example three of a kind (6) boxes row 0 of column 2.
                    if (handType < 3) {
                        highlightRow(0, handType, 0);
                    } else if (handType < 6) {
                        highlightRow(1, handType - 3, -2);
                    } else {
                        highlightRow(2, handType - 6, -2);
                    }
                }
            }
        }
    }

    private static void highlightRow(int column, int row, int extra) {
        // Boxes are 120 pixels apart, 18 high from y 75, and extra trims the width (-2 for columns
        // after the first).
        BitmapFont.graphics.drawRect(0 + column * 120, row * 18 + 75, extra + 120, 18);
    }

    private void renderHoldCards() {
        for (int i = 0; i < cards.length; i++) {
            // Only selectedCard is highlighted, so -1 clears every highlight.
            if (i == selectedCard) {
                Card.setHighlight(cards[i], true);
            } else {
                Card.setHighlight(cards[i], false);
            }
            cards[i].draw(BitmapFont.graphics);
        }
    }

    public static void drawBackground() {
        // Fills a rectangle whose x, y, width and height are GameData.xOffsets[0..3] in that
        // order.
        BitmapFont.graphics.setColor(0x100063);
        BitmapFont.graphics.fillRect(GameData.xOffsets[0], GameData.xOffsets[1],
                                   GameData.xOffsets[2], GameData.xOffsets[3]);
    }

    // ============ LIFECYCLE ============

    public final void show() {
        // resetGame(true) sets this id to 0, so this branch handles the first showing after a
        // reset.
        if (ScreenManager.menuGroup.items[0].id == 0) {
            ServerLink.busy = true;
            // refreshCount keeps the refresh request to one per reset.
            if (Session.refreshCount == 0) {
                Session.refreshCount++;
                sendRequest("refresh");
            }
            // Rereads coin value and coin count from the menu items, since they may have changed
            // while another screen was shown.
            credits = BitmapFont.parseCents(Session.coinValueItem.text);
            bet = BitmapFont.parseCents(Session.coinCountItem.text) / 100;
            totalBetText = BitmapFont.formatCents(credits * bet);
            syncPanels();
        } else {
            // Mid-hand the stake stays as it is; only the idle state takes new menu values.
            if (state == 0) {
                credits = BitmapFont.parseCents(Session.coinValueItem.text);
                bet = BitmapFont.parseCents(Session.coinCountItem.text) / 100;
                totalBetText = BitmapFont.formatCents(credits * bet);
                syncPanels();
            }
            configureButtons(state);
        }
        if (ScreenManager.currentMode == ScreenManager.gameMode) {
            ScreenManager.updater.update();
        }
        // Sets the canvas delay to 100 while this screen is shown.
        GameCanvas.setDelay(100);
    }

    // ============ INPUT HANDLING ============

    public final void pointerPressed(int x, int y) {
        int buttonIndex;
        // Check main buttons first
        if ((buttonIndex = buttonBar.hitTest(x, y)) > -1) {
            activateButton(buttonBar, buttonIndex);
            return;
        }

        // Then check hold cards
        int cardIndex;
        if ((cardIndex = holdBar.hitTest(x, y)) > -1) {
            activateButton(holdBar, cardIndex);
            return;
        }
    }

    public final void pointerReleased(int x, int y) {
        int buttonIndex;
        if ((buttonIndex = buttonBar.hitTest(x, y)) > -1) {
            releaseButton(buttonBar, buttonIndex);
            return;
        }

        int cardIndex;
        if ((cardIndex = holdBar.hitTest(x, y)) > -1) {
            releaseButton(holdBar, cardIndex);
            return;
        }
    }

    private void activateButton(SpriteGroup group, int index) {
        // Hold bar slots map to key codes 52..56
        if (group == holdBar) {
            keyPressed(index + 52);
            return;
        }

        if (group == buttonBar) {
            group.setSelected(index, true);
            // Button index to key code: 0 → 3, 1 → 50, 2 → 51, 3 → 4; these match the branches in
            // keyPressed and keyReleased.
            switch (index) {
                case 0:
                    keyPressed(3);
                    return;
                case 1:
                    keyPressed(50);
                    return;
                case 2:
                    keyPressed(51);
                    return;
                case 3:
                    keyPressed(4);  // Menu
                    return;
            }
        }
    }

    private void releaseButton(SpriteGroup group, int index) {
        // Uses the same mapping as activateButton, so each touch press is followed by the matching
        // key release.
        if (group == holdBar) {
            keyReleased(index + 52);
            return;
        }

        if (group == buttonBar) {
            switch (index) {
                case 0:
                    keyReleased(3);
                    return;
                case 1:
                    keyReleased(50);
                    return;
                case 2:
                    keyReleased(51);
                    return;
                case 3:
                    keyReleased(4);
                    return;
            }
        }
    }

    public final void keyPressed(int keyCode) {
        // While a dialog is open presses do nothing; the next release closes it.
        if (TableConfig.dialogOpen != 0) {
            return;
        }

        // Presses only move focus and selection; the actions themselves run in keyReleased.
        if (keyCode == 8) {
            // Small screens pick the card through the hold bar
            if (GameCanvas.knownPhone && GameCanvas.instance.getHeight() < 200) {
                // On small screens the fire key acts on the hold bar selection, and returns early
                // when that bar has one.
                selectedSlot = holdBar.selected;
                selectedCard = mapSelection(keyCode);
                if (selectedSlot > -1) {
                    return;
                }
            }
            // In idle and win the fire press only focuses the button bar; the selected button acts
            // on release.
            if (state == STATE_IDLE || state == STATE_WIN) {
                buttonBar.setFocus(true);
                return;
            }
        } else if (keyCode == 4) {
            buttonBar.setSelected(3, true);
            buttonBar.setFocus(true);
            return;
        } else if (keyCode == 50) {
            if (buttonBar.items[1].enabled) {
                buttonBar.setSelected(1, true);
                buttonBar.setFocus(true);
                return;
            }
        } else if (keyCode == 51) {
            if (buttonBar.items[2].enabled) {
                buttonBar.setSelected(2, true);
                buttonBar.setFocus(true);
                return;
            }
        } else if (keyCode != 49 && keyCode != 3) {
            if (keyCode > 51 && keyCode < 57) {
                // The assignment stores the hold bar selection; the slot is marked only when the
                // bar has a selection and the slot is enabled.
                if ((selectedSlot = holdBar.selected) > -1 && holdBar.items[keyCode - 52].enabled) {
                    holdBar.setSelected(keyCode - 52, false);
                    selectedSlot = holdBar.selected;
                    selectedCard = mapSelection(keyCode);
                }
            }
        } else if (buttonBar.items[0].enabled) {
            buttonBar.setSelected(0, true);
            buttonBar.setFocus(true);
            return;
        }
    }

    public final void keyReleased(int key) {
        // A release while a dialog is open closes it and does nothing else, so the dismissing key
        // never also acts on the game.
        if (TableConfig.dialogOpen != 0) {
            TableConfig.dialogOpen = 0;
            return;
        }

        // Pressed focus set in keyPressed is cleared before any release action.
        buttonBar.setFocus(false);

        if (key == 2) {
            // In idle, win, or hold with autoMode 1, keys 2 and 5 move focus along the button bar;
            // otherwise they move the card selection.
            if (state == 0 || state == 3 || autoMode == 1) {
                // Navigation through the buttons
                if (GameCanvas.knownPhone && GameCanvas.instance.getHeight() < 200) {
                    if (selectedSlot > -1) {
                        holdBar.moveFocus(-1);
                        selectedSlot = holdBar.selected;
                        selectedCard = mapSelection(key);
                        return;
                    }
                }
                buttonBar.moveFocus(-1);
                return;
            } else if (state == 2 && autoMode == 0) {
                // Card selection in hold state
                moveSelection(key, 0);
                return;
            } else if (state == 4) {
                // Card selection in gamble state
                moveSelection(key, 1);
                return;
            }
        } else if (key == 5) {
            if (state == 0 || state == 3 || autoMode == 1) {
                buttonBar.moveFocus(1);
                return;
            } else if (state == 2 && autoMode == 0) {
                moveSelection(key, 0);
                return;
            } else if (state == 4) {
                moveSelection(key, 1);
                return;
            }
        } else if (key == 1 && state == 2) {
            // Key 1: navigate the cards
            autoMode = 0;
            buttonBar.setSelected(0, false);
            return;
        } else if (key == 6 && state == 2) {
            // Key 6: navigate the buttons
            autoMode = 1;
            buttonBar.setSelected(0, true);
            return;
        } else if (key == 8) {
            if (GameCanvas.knownPhone && GameCanvas.instance.getHeight() < 200) {
                selectedSlot = holdBar.selected;
                selectedCard = mapSelection(key);
            }

            if (state == 2 && autoMode == 0) {
                // Toggle card hold
                Card.setHeld(cards[selectedCard], !Card.isHeld(cards[selectedCard]));
                return;
            } else if (state == 4) {
                // Resolve gamble
                resolveGamble();
                return;
            } else if (buttonBar.items[buttonBar.selected].enabled) {
                // Outside hold and gamble the fire key runs the selected button's command, if that
                // button is enabled.
                buttonBar.items[buttonBar.selected].action.perform();
                autoMode = 0;
                return;
            }
        } else if (key == 4) {
            // The menu button is always enabled, so key 4 runs its command without a check.
            buttonBar.items[3].action.perform();
            return;
        } else if (key == 49 || key == 3) {
            // Keys 49 and 3 are a shortcut for button 0.
            if (buttonBar.items[0].enabled) {
                buttonBar.items[0].action.perform();
                autoMode = 0;
                return;
            }
        } else if (key == 50) {
            if (buttonBar.items[1].enabled) {
                buttonBar.items[1].action.perform();
                return;
            }
        } else if (key == 51) {
            if (buttonBar.items[2].enabled) {
                buttonBar.items[2].action.perform();
                return;
            }
        } else if (key > 51 && key < 57) {
            // Hold bar slots select a card
            if ((selectedSlot = holdBar.selected) <= -1 || !holdBar.items[key - 52].enabled) {
                return;
            }

            selectedCard = mapSelection(key);
            int selected = selectedCard;
            VideoPokerScreen screen = this;

            // In the hold phase the slot flips that card's hold; in the gamble phase slots 53 to
            // 56 pick a card and reveal the cards at once, and slot 52 (card 0) is ignored.
            if (state == 2) {
                Card.setHeld(screen.cards[screen.selectedCard], !Card.isHeld(screen.cards[screen.selectedCard]));
                return;
            } else if (state == 4 && key != 52) {
                screen.resolveGamble();
                return;
            } else {
                return;
            }
        }
    }

    private int mapSelection(int key) {
        // Example: key 54 in the hold phase gives card 2; in the gamble phase key 52, or any key
        // in other states, keeps the current selectedCard.
        return (state == 2 || (state == 4 && key != 52)) ? key - 52 : selectedCard;
    }

    private void moveSelection(int keyCode, int minIndex) {
        int current = selectedCard;
        int max = cards.length - 1;
        // Selection wraps: moving left from minIndex goes to card 4, and moving right from card 4
        // goes back to minIndex (in the gamble phase from 1 to 4 and from 4 to 1).
        if (keyCode == 2) {
            if (current > minIndex) {
                selectedCard--;
            } else {
                selectedCard = max;
            }
        } else if (keyCode == 5) {
            if (current < max) {
                selectedCard++;
            } else {
                selectedCard = minIndex;
            }
        }
    }

    private void resolveGamble() {
        // Card 0 stays the card to beat; cardPos walks doubleCards[1..3] for the cards that were
        // not picked.
        int cardPos = 1;

        // Flip the cards
        for (int i = 1; i < cards.length; i++) {
            if (i == selectedCard) {
                // Selected card gets the first double-up card
                cards[i].setCard(doubleCards[0], true);
            } else {
                // Other cards get the remaining double-up cards
                cards[i].setCard(doubleCards[cardPos], true);
                cardPos++;
            }
            // All four revealed cards are disabled so they cannot be picked again.
            Card.setEnabled(cards[i], false);
        }

        // Compare result
        if (Card.getRank(cards[selectedCard]) == Card.getRank(cards[0])) {
            payout = winAmount;
        } else if (Card.getRank(cards[selectedCard]) != 0 &&
                   (Card.getRank(cards[selectedCard]) <= Card.getRank(cards[0]) || Card.getRank(cards[0]) == 0)) {
            payout = 0;
        } else {
            payout = winAmount << 1;
        }

        // A loss goes back to idle; a win goes to the win state with hasWon set, so
        // configureButtons selects button 2.
        if (0 == payout) {
            hasWon = false;
            setPhase(0);
            try {
                Session.audio.playSound(1, 1);
            } catch (Exception e) {
            }
        } else {
            hasWon = true;
            setPhase(3);
            try {
                Session.audio.playSound(0, 1);
            } catch (Exception e) {
            }
            if (Session.audio.vibrationEnabled()) {
                try {
                    GameCanvas.display.vibrate(200);
                } catch (Exception e) {
                }
            }
            flashFrame = 0;
        }

        // The new balance is built from savedCredits, the balance captured at the simulated deal,
        // not from the current Session.credits.
        if ((winAmount = payout) > 0) {
            Session.credits = String.valueOf(Integer.parseInt(savedCredits) + winAmount);
        } else {
            Session.credits = savedCredits;
        }

        // An empty winText hides the win field in draw.
        winText = winAmount != 0 ? BitmapFont.formatCents(winAmount) + "" : "";
    }

    // ============ NETWORK ============

    public final void sendRequest(String request) {
        // Fields are joined with '~'; deal adds coin value and bet, for example "~100~1".
        String message = "videopoker.aspx?spin5~~~" + request;
        if (request.equals("deal")) {
            // Moves straight into the animation state without setState, so the buttons keep their
            // current setup until the reply arrives.
            state = 1;
            message = message + "~" + Integer.toString(credits) + "~" + Integer.toString(bet);
        } else if (request.equals("draw")) {
            // Adds one flag per card, "1" held and "0" not; holding cards 0 and 1 adds
            // "~1~1~0~0~0".
            for (int i = 0; i < cards.length; i++) {
                if (Card.isHeld(cards[i])) {
                    message = message + "~1";
                } else {
                    message = message + "~0";
                }
            }
        } else if (request.equals("refresh")) {
            // Refresh waits in the animation state with pending state 1 until the reply sets a new
            // phase.
            setPhase(1);
        }
        try {
            ServerLink.busy = true;
            // Stored before sending so simulateServer can answer this request.
            lastRequest = message;
            ServerLink.client.send(message, this);
        } catch (Exception e) {
            // If sending throws, the screen returns to idle, clears busy and shows the default
            // error text.
            state = 0;
            ServerLink.busy = false;
            showError(null);
        }
    }

    // ============ RESPONSE HANDLING ============

    public final void handleResponse(String response) {
        try {
            // Restarts the animation delay so the new phase shows after the full animation.
            animTicks = 0;
            Response reader = new Response(response);
            // The first token names the reply; the rest are read strictly in order, so every
            // branch must read each field, even ones it discards.
            String action = reader.nextToken();

            if ("refresh-ok".equals(action)) {
                // Handle refresh response
                StringBuffer sb = new StringBuffer();
                Object obj1 = null;
                // refresh-ok order: balance, win, bet, coin value, five cards, one ignored field,
                // hand-open flag, double limit, pay table length and that many pay values.
                Session.credits = sb.append(Integer.parseInt(reader.nextToken())).append("").toString();
                winAmount = Integer.parseInt(reader.nextToken());
                bet = Integer.parseInt(reader.nextToken());
                credits = Integer.parseInt(reader.nextToken());

                // Initialize cards
                for (int i = 0; i < 5; i++) {
                    Object obj2 = null;
					int cardValue = Integer.parseInt(reader.nextToken());
                    // 255 marks an empty position; it goes in with false, the other values with
                    // true.
                    if (255 == cardValue) {
                        cards[i].setCard(cardValue, false);
                    } else {
                        cards[i].setCard(cardValue, true);
                    }
                }

                // Check hold state
                obj1 = null;
                Integer.parseInt(reader.nextToken());

                // 0 means a hand is still open: the screen goes back to the hold phase and the
                // cards worth keeping are held again.
                if (0 == Integer.parseInt(reader.nextToken())) {
                    setPhase(2);
                    holdForHand(evaluateHand());
                    selectedCard = 0;
                } else {
                    setPhase(0);
                }

                doubleLimit = Integer.parseInt(reader.nextToken());
                payTable = new int[Integer.parseInt(reader.nextToken())];
                for (int i = 0; i < payTable.length; i++) {
                    payTable[i] = Integer.parseInt(reader.nextToken());
                }

                // A coin value of 0 falls back to the first pay table entry.
                if (credits == 0) {
                    credits = payTable[0];
                }
                Session.coinValueItem.text = BitmapFont.formatCentsFixed(credits);

                buildPayTable();

                // Update coin count display
                totalBetText = String.valueOf(bet * credits);
                int coinCount = bet;
                Sprite coinItem = Session.coinCountItem;
                SpriteGroup coinPanel = Session.coinPanel;
				Sprite countItem = coinItem;
				int foundIndex;

                // Selects the coin panel entry equal to the bet, if there is one, and shows it as
                // the coin count.
                if ((foundIndex = coinPanel.indexOfValue(coinCount)) > -1) {
                    coinPanel.setSelected(foundIndex, true);
                    coinPanel.rebuild(true);
                    countItem.text = new StringBuffer().append("").append(coinCount).toString();
                }

                totalBetText = BitmapFont.formatCents(credits * bet);
                syncPanels();
                Session.audio.playSound(1, 1);
                // 9 keeps renderHud from highlighting any pay row after a refresh.
                handType = 9;
                return;

            } else if ("draw-ok".equals(action)) {
                // draw-ok order: balance, win, five cards, one ignored field.
                Session.credits = new StringBuffer().append(Integer.parseInt(reader.nextToken())).append("").toString();
                winAmount = Integer.parseInt(reader.nextToken());

                for (int i = 0; i < 5; i++) {
                    cards[i].setCard(Integer.parseInt(reader.nextToken()), true);
                }

                Integer.parseInt(reader.nextToken());
                // evaluateHand sets winAmount to 0 and then to its own multiplier result, so the
                // win parsed just above is replaced before winText and the balance use it.
                handType = evaluateHand();
                winText = winAmount != 0 ? BitmapFont.formatCents(winAmount) + "" : "";
                // The win is added to the balance parsed from this reply.
                Session.credits = new StringBuffer().append(Integer.parseInt(Session.credits) + winAmount).append("").toString();

                if (winAmount != 0) {
                    flashFrame = 0;
                    Session.audio.playSound(0, 1);
                    if (Session.audio.vibrationEnabled()) {
                        try {
                            GameCanvas.display.vibrate(200);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    Session.audio.playSound(1, 1);
                }

                // A losing hand goes straight back to idle; a winning one goes to the win state
                // with hasWon false, so a double-up is offered.
                if (9 == handType) {
                    setPhase(0);
                } else {
                    hasWon = false;
                    setPhase(3);
                }
                // The highlight is cleared before selectedCard becomes -1, since the index is no
                // longer valid afterwards.
                Card.setHighlight(cards[selectedCard], false);
                selectedCard = -1;
                return;

            } else if ("deal-ok".equals(action)) {
                // deal-ok order: balance, five cards, one ignored field; the balance is stored
                // before the hand is evaluated.
                Session.credits = new StringBuffer().append(Integer.parseInt(reader.nextToken())).append("").toString();

                for (int i = 0; i < 5; i++) {
                    cards[i].setCard(Integer.parseInt(reader.nextToken()), true);
                    Card.setHighlight(cards[i], false);
                }

                selectedCard = 0;
                Integer.parseInt(reader.nextToken());
                handType = evaluateHand();
                // Cards that already make a paying hand are held before the player sees the hold
                // phase.
                holdForHand(handType);
                setPhase(2);
                Session.audio.playSound(1, 1);
                return;

            } else if ("double-ok".equals(action)) {
                // double-ok order: two ignored fields, the card to beat, then four hidden cards.
                new StringBuffer().append(Integer.parseInt(reader.nextToken())).append("");
                Integer.parseInt(reader.nextToken());

                cards[0].setCard(Integer.parseInt(reader.nextToken()), true);
                // Card 1 starts selected because card 0 cannot be picked in the gamble phase.
                selectedCard = 1;

                for (int i = 1; i < 5; i++) {
                    doubleCards[i - 1] = Integer.parseInt(reader.nextToken());
                    // Positions 1 to 4 are set to 255 with false until resolveGamble reveals them.
                    cards[i].setCard(255, false);
                }

                setPhase(4);
                firstHold = true;
                Session.audio.playSound(1, 1);
                handType = 9;
                return;

            } else if (action.endsWith("-error")) {
                String message;
                if ((message = reader.nextToken()) != null) {
                    TableConfig.showDialog(Session.labels[1], message, null);
                }
                setPhase(0);
                return;

            } else {
                // Any other reply name counts as a protocol failure; a parsing exception takes the
                // same path below.
                showError("Please check your phone compatibility and try to restart the game. If the problem is not solved, contact your game supplier.");
                state = 0;
                return;
            }
        } catch (Exception e) {
            state = 0;
            showError("Please check your phone compatibility and try to restart the game. If the problem is not solved, contact your game supplier.");
        }
    }

    // ============ PAY TABLE ============

    private static void buildPayTable() {
        try {
            // Item 0 is a fixed first entry, so a count above 1 means the value rows already exist
            // and only their text and selection are updated.
            if (Session.payPanel.count > 1) {
                for (int i = 0; i < payTable.length; i++) {
                    ((Sprite) Session.payPanel.items[i + 1]).text = BitmapFont.formatCentsFixed(payTable[i]);
                    markPayRow(i);
                }
                return;
            }

            for (int i = 0; i < payTable.length; i++) {
                // The first call appends one sprite per pay value, sharing item 0's command, then
                // lays out the panel.
                Session.payPanel.add(new Sprite(-1, i + 1, BitmapFont.formatCents(payTable[i]), true),
                                    0, i + 1);
                Session.payPanel.items[Session.payPanel.count - 1].enabled = true;
                Session.payPanel.items[Session.payPanel.count - 1].action = Session.payPanel.items[0].action;
                markPayRow(i);
            }

            Session.payPanel.setHorizontalLayout(85, 4);
            Session.payPanel.setVerticalLayout(30, 10);
            Session.payPanel.measure();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void markPayRow(int index) {
        // The row whose value equals the current coin value becomes the panel's selection; every
        // other row is cleared.
        if (credits == payTable[index]) {
            Session.payPanel.items[index + 1].selected = true;
            Session.payPanel.items[index + 1].focused = true;
            Session.payPanel.selected = index + 1;
        } else {
            Session.payPanel.items[index + 1].selected = false;
            Session.payPanel.items[index + 1].focused = false;
        }
    }

    // ============ UI HELPERS ============

    public static void showError(String message) {
        // Closes any menu and resets to idle before showing the dialog, so the error cannot leave
        // a hand half played.
        ScreenManager.closeMenu();
        setState(0);

        if (message == null) {
            message = "Please check your phone compatibility and try to restart the game. If the problem is not solved, contact your game supplier.";
        }

        TableConfig.showDialog(Session.labels[1], message, null);
    }

    // ============ SIMULATION ============

    // Builds an offline reply to the last request
    public static String simulateServer() {
        // Returns a reply in the token order handleResponse expects; requests are matched by
        // substring in the order refresh, deal, draw, double, and unmatched requests return null.
        String result = null;
        if (lastRequest.indexOf("refresh") > -1) {
            // Five 255 cards and hand-open flag 1 make the refresh reply open in idle with an
            // empty table, with coin value 100 and Session.handTemplate as the five pay values.
            String reply = "refresh-ok";
            reply = reply + "~" + Session.credits;
            reply = reply + "~0";
            reply = reply + "~" + bet;
            reply = reply + "~100";
            reply = reply + "~255";
            reply = reply + "~255";
            reply = reply + "~255";
            reply = reply + "~255";
            reply = reply + "~255";
            reply = reply + "~-1";
            reply = reply + "~1";
            reply = reply + "~3200";
            reply = reply + "~5";
            reply = reply + "~" + Session.handTemplate[0];
            reply = reply + "~" + Session.handTemplate[1];
            reply = reply + "~" + Session.handTemplate[2];
            reply = reply + "~" + Session.handTemplate[3];
            reply = reply + "~" + Session.handTemplate[4];
            result = reply;

        } else if (lastRequest.indexOf("deal") > -1) {
            String reply = "deal-ok";
            reply = reply + "~" + Session.credits;
            // Captures the balance at the deal so resolveGamble can restore it.
            savedCredits = Session.credits;
            reply = reply + "~" + drawDeckCard();
            reply = reply + "~" + drawDeckCard();
            reply = reply + "~" + drawDeckCard();
            reply = reply + "~" + drawDeckCard();
            reply = reply + "~" + drawDeckCard();
            reply = reply + "~-1";
            result = reply;

            // Reads the cards back from the reply just built, skipping the name and balance, so
            // the draw can give held positions the same cards.
            Response reader = new Response(result);
            reader.nextToken();
            reader.nextToken();
            for (int i = 0; i < 5; i++) {
                Object obj = null;
                dealtCards[i] = Integer.parseInt(reader.nextToken());
            }

        } else if (lastRequest.indexOf("draw") > -1) {
            String reply = "draw-ok";
            reply = reply + "~" + Session.credits;
            reply = reply + "~0";
            reply = reply + "~" + drawDeckCard();
            reply = reply + "~" + drawDeckCard();
            reply = reply + "~" + drawDeckCard();
            reply = reply + "~" + drawDeckCard();
            reply = reply + "~" + drawDeckCard();
            reply = reply + "~-1";

            Response reader = new Response(reply);
            String temp = "";
            // Copies the name and balance tokens; the third token, always "0" here, becomes div.
            for (int i = 0; i < 2; i++) {
                temp = temp + reader.nextToken() + "~";
            }

            Object obj = null;
			int div = Integer.parseInt(reader.nextToken());
            int index = lastRequest.indexOf("draw");
            String sub = lastRequest.substring(index);
            Object obj2 = null;

            // div is kept only when the hold flags in the request start with exactly 1,1,1,0,1.
            if (!sub.startsWith("draw~1~1~1~0~1")) {
                div = 0;
            }

            reply = temp + div + "~";

            // Held cards keep the dealt card
            for (int i = 0; i < 5; i++) {
                // Hold flags are read from the current cards, not from the request.
                if (Card.isHeld(cards[i])) {
                    reply = reply + dealtCards[i] + "~";
                    // The new card for a held position is still read so the reader stays lined up
                    // with the next position.
                    reader.nextToken();
                } else {
                    reply = reply + reader.nextToken() + "~";
                }
            }

            // The last field is 9 when div is 0 and 4 otherwise.
            index = 9;
            if (div != 0) {
                index = 4;
            }

            reply = reply + index + "~";
            result = reply;

        } else if (lastRequest.indexOf("double") > -1) {
            // The double reply has the balance, a 0, then five cards: card to beat plus four
            // hidden.
            String reply = "double-ok";
            reply = reply + "~" + Session.credits;
            reply = reply + "~0";
            reply = reply + "~" + drawDeckCard();
            reply = reply + "~" + drawDeckCard();
            reply = reply + "~" + drawDeckCard();
            reply = reply + "~" + drawDeckCard();
            reply = reply + "~" + drawDeckCard();
            result = reply;
        }

        return result;
    }

    // Takes a card from the local deck, refilling it when empty
    private static int drawDeckCard() {
        // An empty deck is refilled with all 52 values in order; nothing else puts cards back.
        if (deckCount == 0) {
            deckCount = deckSize;
            for (int i = 0; i < deckSize; i++) {
                deck[i] = i;
            }
        }

        // Picks an index from 0 to deckCount - 1; with one card left it is 0.
        int randomIndex = deckCount - 1 > 0 ? rng.nextInt(deckCount - 1 + 1) : 0;
        int pos = randomIndex;
        int card = deck[pos];

        // Closes the gap by moving the later cards down one place, so a card cannot come up twice
        // between refills; for example with 52 left and index 10, 41 values move.
        System.arraycopy(deck, pos + 1, deck, pos, deckCount - pos - 1);
        deckCount--;
        return card;
    }

    // ============ STATE HELPERS ============

    private static void syncPanels() {
        // Reapplies the first selected entry in each panel so the panel's own selection matches
        // its items.
        for (int i = 0; i < Session.coinPanel.count; i++) {
            if (Session.coinPanel.items[i].selected) {
                Session.coinPanel.setSelected(i, true);
                break;
            }
        }

        for (int i = 0; i < Session.payPanel.count; i++) {
            if (Session.payPanel.items[i].selected) {
                Session.payPanel.setSelected(i, true);
                break;
            }
        }

        // Buttons 1 and 2 step the coin value, so the first value disables button 2 and the last
        // disables button 1; for example with three values, index 1 enables only button 1, index 3
        // only button 2, and index 2 both.
        if (Session.payPanel.selected == 1) {
            buttonBar.items[1].enabled = true;
            buttonBar.items[2].enabled = false;
            buttonBar.setSelected(1, true);
        } else {
            buttonBar.items[2].enabled = true;
        }

        // With a single value (count 2) both checks match and only button 2 ends up enabled.
        if (Session.payPanel.selected == Session.payPanel.count - 1) {
            buttonBar.items[1].enabled = false;
            buttonBar.items[2].enabled = true;
            buttonBar.setSelected(2, true);
        } else {
            buttonBar.items[1].enabled = true;
        }
    }

    static void setPhase(int targetPhase) {
        // Every phase change passes through the animation state; renderDealAnim applies
        // targetPhase after the delay.
        if (state != 1) {
            setState(1);
        }

        for (int i = 0; i < cards.length; i++) {
            // All cards go back to mode 0; target 1 disables them, target 4 leaves cards 1 to 4 as
            // they were and makes card 0 mode 3 and enabled, and every other target enables all
            // five.
            Card.setMode(cards[i], 0);
            if (1 == targetPhase) {
                Card.setEnabled(cards[i], false);
            } else if (4 != targetPhase) {
                Card.setEnabled(cards[i], true);
            } else {
                Card.setMode(cards[0], 3);
                Card.setEnabled(cards[0], true);
            }
        }

        pendingAction = targetPhase;
    }

    private static void configureButtons(int newState) {
        // Buttons 0 to 2 are cleared first, so states without a case, such as the animation state,
        // leave them all disabled.
        for (int i = 0; i < buttonBar.items.length - 1; i++) {
            buttonBar.items[i].focused = false;
            buttonBar.items[i].pressed = false;
            buttonBar.items[i].enabled = false;
        }

        switch (newState) {
            case 0:
                // Idle state
                buttonBar.items[1].action = buttonBar.items[2].action = optionAction;
                buttonBar.items[0].action = dealAction;

                buttonBar.items[1].id = 5;
                buttonBar.items[2].id = 6;
                buttonBar.items[0].id = 4;

                syncPanels();
                buttonBar.items[0].enabled = true;
                buttonBar.setSelected(0, true);
                ScreenManager.setActive(true);
                ScreenManager.handPanel.reset();
                return;

            case 2:
                // Hold state
                buttonBar.items[0].enabled = true;
                Widget item = buttonBar.items[1];
                buttonBar.items[2].enabled = false;
                item.enabled = false;
                buttonBar.items[0].action = drawAction;
                buttonBar.items[0].id = 8;
                return;

            case 3:
                // Win state
                buttonBar.items[1].enabled = true;
                buttonBar.items[2].enabled = true;
                buttonBar.items[1].action = leftAction;
                buttonBar.items[2].action = rightAction;
                buttonBar.items[0].action = dealAction;

                buttonBar.items[1].id = 9;
                buttonBar.items[2].id = 10;
                buttonBar.items[0].id = 4;

                if (winAmount != 0 && hasWon) {
                    buttonBar.setSelected(2, true);
                } else {
                    buttonBar.setSelected(1, true);
                    buttonBar.items[0].enabled = true;
                }
                return;

            case 4:
                // Gamble: ids are set but every button stays disabled, so cards are picked with
                // keys only.
                buttonBar.items[1].id = 9;
                buttonBar.items[2].id = 10;
                buttonBar.items[0].id = 4;
                break;
        }
    }

    private static void holdForHand(int handType) {
        // Clears every hold first so a hand type with no case holds nothing.
        for (int i = 0; i < 5; i++) {
            Card.setHeld(cards[i], false);
        }

        switch (handType) {
            case 0:  // Royal flush
            case 1:  // Straight flush
            case 3:  // Full house
            case 4:  // Flush
            case 5:  // Straight
                // Hand types that use all five cards hold all five.
                for (int i = 0; i < 5; i++) {
                    Card.setHeld(cards[i], true);
                }
                return;

            case 2:  // Four of a kind
                selectHoldCards(4);
                return;

            case 6:  // Three of a kind
                selectHoldCards(3);
                return;

            case 7:  // Two pair
                // Marks both cards of every equal-rank pair; three of a kind is already excluded,
                // so only the two pairs are held.
                for (int i = 0; i < 4; i++) {
                    for (int j = 1; j < 5; j++) {
                        if (Card.getRank(cards[i]) == Card.getRank(cards[j])) {
                            if (i != j) {
                                Card.setHeld(cards[i], true);
                                Card.setHeld(cards[j], true);
                            }
                        }
                    }
                }
                return;

            case 8:  // One pair
                selectHoldCards(2);
                return;

            case 9:  // Nothing to hold
                return;
        }
    }

    private static void selectHoldCards(int count) {
        boolean[] toHold = {false, false, false, false, false};
        int selected = 0;

        loop:
        for (int i = 0; i < 5; i++) {
            // For pairs, ranks 1 to 9 are skipped, so only a pair of rank 0 or 10 and above is
            // held, the same rule evaluateHand uses for one pair.
            if (count <= 2 && Card.getRank(cards[i]) != 0) {
                if (Card.getRank(cards[i]) <= 9) {
                    continue;
                }
            }

            // Marks every card with card i's rank and stops as soon as count cards are marked.
            for (int j = 0; j < 5; j++) {
                if (Card.getRank(cards[j]) == Card.getRank(cards[i])) {
                    toHold[j] = true;
                    selected++;
                }
                if (selected == count) {
                    break loop;
                }
            }

            // Too few matches clears all marks before the next card is tried; for example three of
            // rank 5 at positions 1, 2 and 4 fail at i = 0 and are all marked at i = 1.
            if (selected < count) {
                toHold[4] = false;
                toHold[3] = false;
                toHold[2] = false;
                toHold[1] = false;
                toHold[0] = false;
                selected = 0;
            }
        }

        for (int i = 0; i < 5; i++) {
            Card.setHeld(cards[i], toHold[i]);
        }
    }

    // ============ HAND EVALUATION ============

    private static int evaluateHand() {
        // Starts at 0 so a hand with no win leaves winAmount at 0.
        winAmount = 0;

        for (int i = 0; i < 5; i++) {
            handRanks[i] = Card.getRank(cards[i]);
        }

        // Sort hand
        int[] sorted = handRanks;
        long lowBits = 0L;
        long highBits = 0L;

        for (int i = 0; i < sorted.length; i++) {
            if (sorted[i] < 8) {
                // Counts each rank in a 4-bit field; ranks 8 to 12 shift by 32 to 48, and because
                // Java masks int shift counts to five bits they land in fields 0 to 4 of highBits.
                lowBits += (long) (1 << (sorted[i] << 2));
            } else {
                highBits += (long) (1 << (sorted[i] << 2));
            }
        }

        int index = 0;
        // Reads the counts back in rank order; for example ranks 12, 3, 3, 9, 0 become 0, 3, 3, 9,
        // 12.
        for (int i = 0; i < 8 && lowBits != 0L; i++, lowBits /= 16L) {
            while (lowBits % 16L > 0L) {
                sorted[index++] = i;
                lowBits -= 1L;
            }
        }

        // The high fields are read back with 8 added to restore the true rank.
        for (int i = 0; i < 8 && highBits != 0L; i++, highBits /= 16L) {
            while (highBits % 16L > 0L) {
                sorted[index++] = i + 8;
                highBits -= 1L;
            }
        }

        // Check for royal flush
        int isRoyal = 0;
        // Royal means a flush whose sorted ranks are exactly 0, 9, 10, 11, 12.
        if (isFlush()) {
            if (handRanks[0] == 0) {
                int expected = 9;
                int i = 1;
                while (true) {
                    if (i >= 5) {
                        isRoyal = 1;
                        break;
                    }
                    if (handRanks[i] != expected) {
                        break;
                    }
                    expected++;
                    i++;
                }
            }
        }

        if (isRoyal != 0) {
            // The pay multipliers are 250, 50, 25, 9, 6, 4, 3, 2 and 1 for hand types 0 to 8, each
            // times bet and coin value.
            winAmount = 250 * bet * credits;
            return 0;
        } else if (!isFlush() ? false : isStraight()) {
            winAmount = 50 * bet * credits;
            return 1;
        } else if (hasSameRank(4)) {
            winAmount = 25 * bet * credits;
            return 2;
        } else {
            // Count pairs
            int count1 = 1;
            int count2 = 1;
            int pairValue = 0;
            int currentPlace = -1;
            // count1 counts cards equal to card 0's rank and count2 cards equal to the first other
            // rank; for example ranks 5, 5, 5, 8, 8 give 3 and 2, a full house.
            int compare = Card.getRank(cards[0]);

            for (int i = 1; i < 5; i++) {
                if (Card.getRank(cards[i]) == compare) {
                    count1++;
                } else if (currentPlace == -1) {
                    currentPlace = Card.getRank(cards[i]);
                } else if (Card.getRank(cards[i]) == currentPlace) {
                    count2++;
                }
            }

            if ((count1 == 3 && count2 == 2) || (count1 == 2 && count2 == 3)) {
                winAmount = 9 * bet * credits;
                return 3;
            } else if (isFlush()) {
                winAmount = 6 * bet * credits;
                return 4;
            } else if (isStraight()) {
                winAmount = 4 * bet * credits;
                return 5;
            } else if (hasSameRank(3)) {
                winAmount = 3 * bet * credits;
                return 6;
            } else {
                pairValue = 0;
                // Counts adjacent equal pairs, skipping past each match; for example 3, 3, 7, 7,
                // 12 counts 2 and pays as two pair.
                for (int i = 0; i < 4 && i != 5; i++) {
                    int value = handRanks[i];
                    if (handRanks[i + 1] == value) {
                        pairValue++;
                        i++;
                    }
                }

                if ((pairValue == 2 ? 1 : 0) != 0) {
                    winAmount = 2 * bet * credits;
                    return 7;
                } else {
                    boolean onePair = false;
                    int pairPos = 0;
                    while (true) {
                        if (pairPos >= 4) {
                            onePair = false;
                            break;
                        }
                        if (handRanks[pairPos] == handRanks[pairPos + 1]) {
                            // A single pair pays only for rank 0 or 10 and above; for example a
                            // pair of 4s returns 9.
                            if (handRanks[pairPos] >= 10 || handRanks[pairPos] == 0) {
                                onePair = true;
                                break;
                            }
                        }
                        pairPos++;
                    }

                    if (onePair) {
                        winAmount = 1 * bet * credits;
                        return 8;
                    } else {
                        return 9;  // Nothing - no win
                    }
                }
            }
        }
    }

    private static boolean hasSameRank(int count) {
        // Length of the current run of equal ranks in the sorted hand; true as soon as a run
        // reaches count.
        int current = handRanks[0];
        int len = 1;
        for (int i = 1; i < 5; i++) {
            if (handRanks[i] == current) {
                len++;
            } else {
                current = handRanks[i];
                len = 1;
            }
            if (len == count) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFlush() {
        // True only when all five cards have the suit of card 0.
        int suit = Card.getSuit(cards[0]);
        for (int i = 1; i < 5; i++) {
            if (Card.getSuit(cards[i]) != suit) {
                return false;
            }
        }
        return true;
    }

    private static boolean isStraight() {
        // Sorted 0, 9, ... starts the count at 8, so 0, 9, 10, 11, 12 passes as a straight;
        // otherwise the five ranks must be consecutive from the lowest, as in 0, 1, 2, 3, 4.
        int rank = handRanks[0] == 0 && handRanks[1] == 9 ? 8 : handRanks[0];
        for (int i = 1; i < 5; i++) {
            if (handRanks[i] != rank + 1) {
                return false;
            }
            rank++;
        }
        return true;
    }

    // ============ GAME RESET ============

    public static void resetGame(boolean full) {
        if (full) {
            // A full reset restores the balance string, clears refreshCount so the next show sends
            // a refresh, and resets coin value and bet to the panels' defaults.
            Session.credits = "100000";
            Session.refreshCount = 0;
            Session.payPanel.layout();
            Session.payPanel.rebuild(true);
            Session.coinValueItem.text = BitmapFont.ensureDecimals(((Sprite) Session.payPanel.items[Session.payPanel.selected]).text);
            Session.coinPanel.layout();
            Session.coinPanel.rebuild(true);
            Session.coinCountItem.text = "1";
            bet = 1;
            totalBetText = BitmapFont.formatCents((credits = BitmapFont.parseCents(Session.coinValueItem.text)) * bet);
            // id 0 makes show take its first-showing branch next time.
            ScreenManager.menuGroup.items[0].id = 0;
        }

        // Both kinds of reset update the screen manager and go to the menu screen.
        ScreenManager.updater.update();
        GameCanvas.setScreen(Session.menuScreenId);
    }

    static boolean canAfford() {
        boolean can = true;
        // The stake is coin value × bet against the balance; when it does not fit, the method
        // returns false.
        if (credits * bet > Integer.parseInt(Session.credits)) {
            can = false;
            // If even the first pay value is above the balance the player is told funds are too
            // low; otherwise the panels and bet are reset to their defaults.
            if (BitmapFont.parseCents(((Sprite) Session.payPanel.items[1]).text) > Integer.parseInt(Session.credits)) {
                ScreenManager.showInsufficientFunds();
            } else {
                ScreenManager.resetToStart();
                Session.payPanel.layout();
                Session.payPanel.rebuild(true);
                Session.coinValueItem.text = BitmapFont.ensureDecimals(((Sprite) Session.payPanel.items[Session.payPanel.selected]).text);
                Session.coinPanel.layout();
                Session.coinPanel.rebuild(true);
                Session.coinCountItem.text = "1";
                bet = 1;
                totalBetText = BitmapFont.formatCents((credits = BitmapFont.parseCents(Session.coinValueItem.text)) * bet);
            }
        }
        return can;
    }

    // ============ ACCESSOR METHODS ============

    static int clearSelected(VideoPokerScreen screen) {
        // Clears the card selection for the command classes; the return value is always -1.
        screen.selectedCard = -1;
        return -1;
    }

    static int getCounter(VideoPokerScreen screen) {
        return screen.resetCount;
    }

    static int resetCounter(VideoPokerScreen screen) {
        screen.resetCount = 0;
        return 0;
    }

    static int takeCounter(VideoPokerScreen screen) {
        // Returns the count before incrementing it.
        return screen.resetCount++;
    }

    static int clearPayout() {
        payout = 0;
        return 0;
    }

    static Card[] getCards() {
        return cards;
    }

    static void refreshPanels() {
        syncPanels();
    }

    static int getState() {
        return state;
    }

    static void clearPanels(VideoPokerScreen screen) {
        // Disables buttons 0 to 2 and clears every card highlight; the menu button stays as it is.
        buttonBar.items[1].enabled = false;
        buttonBar.items[2].enabled = false;
        buttonBar.items[0].enabled = false;
        for (int i = 0; i < cards.length; i++) {
            Card.setHighlight(cards[i], false);
        }
    }
}
