/*
 * Plays the Video Poker MIDlet through the emulator's keys and taps, and checks the static state
 * of VideoPokerScreen, Session and TableConfig after each step. The tests run in name order
 * against one running MIDlet, so each one starts where the previous one stopped and relies on the
 * coin value and credits set before it. Replies are fed straight to handleResponse as
 * tilde-separated strings. settle waits for the screen to leave state 1 before anything is
 * checked.
 */
package game.action;

import static game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.core.GameCanvas;
import game.GameData;
import game.org.Session;
import game.org.TableConfig;

/** The Video Poker MIDlet, started in MicroEmulator and played with its keys and pointer. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VideoPokerTest {
    @BeforeClass
    public static void startMidlet() throws Exception {
        start("game.VideoPokerMIDlet");
    }

    /**
     * Screen 0 holds the game screen. The cast throws ClassCastException if another screen sits
     * there.
     */
    private static VideoPokerScreen game() {
        return (VideoPokerScreen) GameCanvas.screens[0];
    }

    /**
     * The 150 ms pause gives a key or a reply time to move the screen into state 1. waitFor then
     * polls every 50 ms, at most 100 times, and fails with AssertionError if the state is still 1.
     */
    private static void settle() {
        pause(150);
        waitFor(new Condition() {
            public boolean met() {
                return VideoPokerScreen.getState() != 1;
            }
        });
    }

    /**
     * Folds a card into one number, suit * 13 + rank, so suit 1 with rank 4 gives 17.
     */
    private static int value(int index) {
        Card card = VideoPokerScreen.getCards()[index];
        return Card.getSuit(card) * 13 + Card.getRank(card);
    }

    private static int credits() {
        return Integer.parseInt(Session.credits);
    }

    private static void reply(String reply) {
        game().handleResponse(reply);
        settle();
    }

    /**
     * Returns the screen to state 0 from whatever state the tests reach. It presses '3' from state
     * 3, then the left soft key from state 2, which may end in another state and needs a settle. A
     * last '3' handles whatever remains, and the assert fails if none of these got there.
     */
    private static void toIdle() {
        if (VideoPokerScreen.getState() == 3) key('3');
        if (VideoPokerScreen.getState() == 2) {
            key(SOFT_LEFT);
            settle();
        }
        if (VideoPokerScreen.getState() != 0) key('3');
        assertEquals(0, VideoPokerScreen.getState());
    }

    /**
     * Reaches a won hand: a deal, then a draw reply that keeps the current credits and carries
     * fixed cards. The screen must end in state 3.
     */
    private static void win() {
        toIdle();
        key('1');
        settle();
        reply("draw-ok~" + Session.credits + "~0~0~13~4~6~8~9~");
        assertEquals(3, VideoPokerScreen.getState());
    }

    @Test
    public void a_menuPicksCoinsWithKeysAndPointer() {
        assertTrue(GameCanvas.screens[GameCanvas.currentScreen] instanceof ScreenManager);
        assertTrue(painted());
        key(DOWN);
        // DOWN from item 0 lands on item 2, because item 1 is skipped until the first refresh.
        assertEquals("the coin value waits for the first refresh", 2, ScreenManager.menuGroup.selected);
        key(SELECT);
        key('3');
        assertEquals("3", Session.coinCountItem.text);
        int[] item = ScreenManager.menuGroup.positions[2];
        // positions holds each item's top-left x and y. The small offsets put the tap inside the
        // item.
        tap(item[0] + 5, item[1] + 5);
        int[] coin = Session.coinPanel.positions[1];
        tap(coin[0] + 2, coin[1] + 2);
        assertEquals("1", Session.coinCountItem.text);
        key(SELECT);
        key(SOFT_RIGHT);
        assertEquals("1", Session.coinCountItem.text);
        key(UP);
        assertEquals(0, ScreenManager.menuGroup.selected);
    }

    @Test
    public void b_firstEntryRefreshesTheSession() {
        key(SELECT);
        assertSame(game(), GameCanvas.screens[GameCanvas.currentScreen]);
        settle();
        assertEquals("100000", Session.credits);
        assertEquals(6, Session.payPanel.count);
        assertEquals(Session.handTemplate[4], ((app.ui.Sprite) Session.payPanel.items[5]).value);
        assertEquals("1.00", Session.coinValueItem.text);
        assertEquals(3200, VideoPokerScreen.doubleLimit);
        // The last five fields, 100 to 2500, are the values c_ then finds in
        // VideoPokerScreen.credits.
        reply("refresh-ok~100000~0~1~0~255~255~255~255~255~-1~1~3200~5~100~200~500~1000~2500");
        assertEquals("no coin value: the pay table's first", "1.00", Session.coinValueItem.text);
        assertTrue(VideoPokerScreen.buttonBar.items[0].enabled);
        assertFalse("Bet- at the lowest coin value", VideoPokerScreen.buttonBar.items[2].enabled);
    }

    @Test
    public void c_betButtonsStepTheCoinValue() {
        // Each '2' (Bet+) or '3' (Bet-) moves one place along that list. One '2' gives 200 and
        // three more reach 2500, where Bet+ turns off. A tap on Bet- gives 1000, and three '3'
        // presses come down to 100.
        key('2');
        assertEquals("2", Session.coinValueItem.text);
        assertEquals(200, VideoPokerScreen.credits);
        keys("222");
        assertEquals(2500, VideoPokerScreen.credits);
        assertFalse("Bet+ at the highest coin value", VideoPokerScreen.buttonBar.items[1].enabled);
        int[] minus = VideoPokerScreen.buttonBar.positions[2];
        tap(minus[0], minus[1]);
        assertEquals(1000, VideoPokerScreen.credits);
        keys("333");
        assertEquals(100, VideoPokerScreen.credits);
        assertFalse(VideoPokerScreen.buttonBar.items[2].enabled);
    }

    @Test
    public void d_dealTakesTheBetAndDealsFiveCards() {
        int before = credits();
        key('1');
        settle();
        assertEquals(before - 100, credits());
        assertEquals(2, VideoPokerScreen.getState());
        assertEquals(8, VideoPokerScreen.buttonBar.items[0].id);
        assertEquals(1, ScreenManager.menuGroup.items[0].id);
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < i; j++) assertTrue(value(i) != value(j));
        }
    }

    @Test
    public void e_holdTogglesWithKeysTapsAndSelect() {
        Card[] cards = VideoPokerScreen.getCards();
        boolean first = Card.isHeld(cards[0]);
        key('4');
        assertEquals(!first, Card.isHeld(cards[0]));
        boolean third = Card.isHeld(cards[2]);
        // Taps the third card's column. The test relies on the tap leaving the cursor there, so
        // that LEFT then SELECT toggles the second card.
        tap(GameData.yOffsets[2] + 10, 200);
        assertEquals(!third, Card.isHeld(cards[2]));
        boolean second = Card.isHeld(cards[1]);
        key(LEFT);
        key(SELECT);
        assertEquals(!second, Card.isHeld(cards[1]));
    }

    @Test
    public void f_drawKeepsHeldCardsAndPaysTheWin() {
        Card[] cards = VideoPokerScreen.getCards();
        int[] kept = new int[5];
        for (int i = 0; i < 5; i++) kept[i] = Card.isHeld(cards[i]) ? value(i) : -1;
        int before = credits();
        key(SOFT_LEFT);
        settle();
        for (int i = 0; i < 5; i++) {
            if (kept[i] > -1) assertEquals(kept[i], value(i));
        }
        // The win is credited as soon as the draw shows, so h_'s collect leaves the credits
        // unchanged.
        assertEquals(before + VideoPokerScreen.winAmount, credits());
        if (VideoPokerScreen.winAmount > 0) {
            assertEquals(9, VideoPokerScreen.buttonBar.items[1].id);
            assertTrue(VideoPokerScreen.buttonBar.items[1].enabled && VideoPokerScreen.buttonBar.items[2].enabled);
        } else {
            assertEquals(0, VideoPokerScreen.getState());
            assertEquals(4, VideoPokerScreen.buttonBar.items[0].id);
        }
    }

    @Test
    public void g_doubleUpTurnsThePickedCardAndStopsAtTheLimit() {
        win();
        int before = credits();
        key('2');
        settle();
        assertEquals(4, VideoPokerScreen.getState());
        reply("double-ok~0~0~5~7~1~2~3");
        // Per the message, '4' points at the dealer's card, so the state stays 4. '6' then makes a
        // pick that pays 200.
        key('4');
        assertEquals("the dealer's card is no pick", 4, VideoPokerScreen.getState());
        key('6');
        assertEquals(200, VideoPokerScreen.winAmount);
        // Credits lose the 100 won before the gamble and gain the doubled 200.
        assertEquals(before - 100 + 200, credits());
        settle();
        assertTrue(VideoPokerScreen.buttonBar.items[1].enabled);
        // Lowering doubleLimit must turn double-up off without any key press. The limit is
        // restored to 3200 so later tests see the value b_ checked.
        VideoPokerScreen.doubleLimit = 300;
        waitFor(new Condition() {
            public boolean met() {
                return !VideoPokerScreen.buttonBar.items[1].enabled;
            }
        });
        VideoPokerScreen.doubleLimit = 3200;
    }

    @Test
    public void h_collectEndsTheHandWithTheWin() {
        int before = credits();
        key('3');
        assertEquals(0, VideoPokerScreen.getState());
        assertEquals(before, credits());
        assertFalse(Card.isHeld(VideoPokerScreen.getCards()[0]));
    }

    @Test
    public void i_creditAndBetDialogs() {
        // Credits below one bet make the deal open CREDIT EXCEEDED on the menu screen. Confirming
        // it refills the credits to 100000.
        Session.credits = "50";
        key('1');
        assertEquals(Session.menuScreenId, GameCanvas.currentScreen);
        assertEquals("CREDIT EXCEEDED", TableConfig.dialog.title);
        key(SELECT);
        assertEquals("100000", Session.credits);
        assertEquals(0, ScreenManager.menuGroup.items[0].id);
        key(SELECT);
        settle();
        Session.credits = "300";
        key('2');
        // With a higher coin value and bet set to 2, a deal needs more than the 300 credits. The
        // BET EXCEEDED dialog has already reset the coin value and count to 1.00 and 1 while it is
        // still open.
        VideoPokerScreen.bet = 2;
        key('1');
        assertEquals(1, TableConfig.dialogOpen);
        assertEquals("BET EXCEEDED", TableConfig.dialog.title);
        assertEquals("1.00", Session.coinValueItem.text);
        assertEquals("1", Session.coinCountItem.text);
        key(SELECT);
        assertEquals(0, TableConfig.dialogOpen);
        assertEquals("300", Session.credits);
        Session.credits = "100000";
    }

    @Test
    public void j_menuButtonLeavesAndContinuesTheHand() {
        key('1');
        settle();
        int card = value(3);
        // Leaving to the menu mid-hand disables the coins item. SELECT then returns to the same
        // hand in state 2, with the same fourth card.
        key(SOFT_RIGHT);
        assertEquals(Session.menuScreenId, GameCanvas.currentScreen);
        assertFalse("no coins change during a hand", ScreenManager.menuGroup.items[2].enabled);
        key(SELECT);
        assertEquals(0, GameCanvas.currentScreen);
        assertEquals(2, VideoPokerScreen.getState());
        assertEquals(card, value(3));
        assertFalse(VideoPokerScreen.buttonBar.items[1].enabled);
    }

    @Test
    public void r_evaluateHandPaysEachHandOfTheTable() {
        // Each row holds five card values, as value() builds them, followed by the multiplier the
        // draw must pay.
        int[][] hands = {
            {0, 9, 10, 11, 12, 250}, {14, 15, 16, 17, 18, 50}, {0, 13, 26, 39, 4, 25}, {12, 25, 38, 1, 14, 9},
            {27, 30, 32, 34, 36, 6}, {4, 18, 32, 46, 8, 4}, {9, 23, 37, 51, 13, 4}, {6, 19, 32, 1, 12, 3},
            {2, 15, 7, 20, 12, 2}, {10, 23, 1, 4, 8, 1}, {9, 22, 1, 4, 12, 0}};
        for (int i = 0; i < hands.length; i++) {
            int[] h = hands[i];
            // The deal reply first puts the screen into a hand so that the draw reply carrying the
            // row's five cards is accepted.
            game().handleResponse("deal-ok~100000~1~2~3~4~5~-1");
            game().handleResponse("draw-ok~100000~0~" + h[0] + "~" + h[1] + "~" + h[2] + "~" + h[3] + "~" + h[4] + "~9~");
            // For example, a row ending in 4 with bet 1 and credits 100 expects a win of 400, and
            // a row ending in 0 expects nothing.
            assertEquals("hand " + i, h[5] * VideoPokerScreen.bet * VideoPokerScreen.credits, VideoPokerScreen.winAmount);
            settle();
        }
    }

    @Test
    public void s_holdForHandHoldsWhatTheDealMakes() {
        int[][] deals = {{10, 1, 23, 4, 8}, {9, 1, 22, 4, 12}, {2, 15, 7, 20, 12}, {6, 19, 32, 1, 12}, {27, 30, 32, 34, 36}};
        // For each deal, a string with '1' for every card the screen must hold on its own right
        // after the deal.
        String[] held = {"10100", "00000", "11110", "11100", "11111"};
        for (int i = 0; i < deals.length; i++) {
            int[] d = deals[i];
            game().handleResponse("deal-ok~100000~" + d[0] + "~" + d[1] + "~" + d[2] + "~" + d[3] + "~" + d[4] + "~-1");
            String actual = "";
            for (int c = 0; c < 5; c++) actual += Card.isHeld(VideoPokerScreen.getCards()[c]) ? "1" : "0";
            assertEquals("deal " + i, held[i], actual);
            settle();
        }
        key(SOFT_LEFT);
        settle();
        toIdle();
    }

    @Test
    public void t_doubleUpComparesAceHigh() {
        // Each pick gives the two card fields of the double reply. payouts lists the winAmount
        // expected after '5', and hasWon must match a nonzero payout.
        String[] picks = {"5~18", "5~3", "12~0", "0~12"};
        int[] payouts = {100, 0, 200, 0};
        for (int i = 0; i < picks.length; i++) {
            win();
            key('2');
            settle();
            String[] p = picks[i].split("~");
            reply("double-ok~0~0~" + p[0] + "~" + p[1] + "~1~2~3");
            key('5');
            assertEquals(picks[i], payouts[i], VideoPokerScreen.winAmount);
            assertEquals(payouts[i] > 0, VideoPokerScreen.hasWon);
            settle();
        }
    }

    @Test
    public void u_errorAndUnknownRepliesShowADialog() {
        toIdle();
        // An error reply opens a dialog titled Session.labels[1]. An unknown reply kind opens one
        // too and leaves the state at 0.
        reply("deal-error~No game is open");
        assertEquals(1, TableConfig.dialogOpen);
        assertEquals(Session.labels[1], TableConfig.dialog.title);
        key(SELECT);
        assertEquals(0, TableConfig.dialogOpen);
        reply("spin-ok~1");
        assertEquals(1, TableConfig.dialogOpen);
        assertEquals(0, VideoPokerScreen.getState());
        key(SELECT);
    }

    @Test
    public void z_exitItemLeavesTheProgram() {
        // The right soft key opens the menu and '4' chooses the exit item. A pauseTime of -1 is
        // taken as the program having exited.
        key(SOFT_RIGHT);
        keys("4");
        assertEquals(-1, GameCanvas.pauseTime);
    }
}
