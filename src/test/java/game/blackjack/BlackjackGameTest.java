/*
 * Plays the Blackjack game screen through the emulator and also calls CardImages' rules directly
 * on hands the tests write in. Tests run in name order on one running MIDlet, so the keyed tests
 * a_ to h_ continue each other's hands and balance. The later tests set hands, deck and bets by
 * hand and check totals, the dealer's draw, payouts and which moves are allowed. In the hands, row
 * 0 is the dealer's, row 1 the player's, and row 2 the split hand.
 */
package game.blackjack;

import static game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import javax.microedition.lcdui.Image;

import app.core.GameCanvas;
import app.ui.BitmapFont;
import app.ui.SpriteMover;
import game.org.BlackjackTable;
import game.org.TableConfig;

/** The Blackjack game screen, started from the Blackjack MIDlet's menu and played with its keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BlackjackGameTest {
    @BeforeClass
    public static void startMidlet() throws Exception {
        // '1' on the Blackjack menu opens the game, which a_ expects to find at
        // GameCanvas.screens[3].
        start("game.BlackjackMIDlet");
        key('1');
    }

    /**
     * Waits until the card animation's phase has caught up with the next phase it was given.
     */
    private static void settle() {
        pause(100);
        waitFor(new Condition() {
            public boolean met() {
                return CardImages.phase == CardImages.next;
            }
        });
    }

    private static int balance() {
        // parseCents reads the balance string in hundredths, so "1000" gives 100000 and a 200 bet
        // leaves 99800, which b_ divides down to 998.
        return BitmapFont.parseCents(BlackjackTable.balance);
    }

    /** deals until the player has a hand to play */
    private static void deal() {
        // A hand still in play is first stood on with '2'. Deals are then repeated until one
        // leaves the player a hand to play in phase 2.
        while (CardImages.phase == 2) {
            key('2');
            settle();
        }
        do {
            key('1');
            settle();
        } while (CardImages.phase != 2);
    }

    private static void hand(int row, int[] cards) {
        // Overwrites only the first cards.length entries and sets the row's size. Cards beyond
        // that size are left in the array but not counted.
        for (int i = 0; i < cards.length; i++) CardImages.hands[row][i] = cards[i];
        CardImages.sizes[row] = cards.length;
    }

    @Test
    public void a_betStepsByTheChipFromTheBalance() {
        assertSame(GameCanvas.screens[3], GameCanvas.screens[GameCanvas.currentScreen]);
        assertEquals("1000", BlackjackTable.balance);
        assertEquals(200, CardImages.bet);
        // Each '2' adds the 200 chip: 200 becomes 600. Bet- and '3' step back to the minimum,
        // where Bet- turns off.
        keys("22");
        assertEquals(600, CardImages.bet);
        int[] minus = CardImages.actionBar.positions[2];
        tap(minus[0], minus[1]);
        key('3');
        assertEquals(200, CardImages.bet);
        assertFalse(CardImages.actionBar.items[2].enabled);
    }

    @Test
    public void b_dealTakesTheBetAndDealsTwoCardsEach() {
        key('1');
        // While cards are dealt, all four action buttons, the sound button and the options item
        // are disabled.
        for (int i = 0; i < 4; i++) assertFalse(CardImages.actionBar.items[i].enabled);
        assertEquals(11, BlackjackScreen.playerTable.items[0].id);
        assertFalse(BlackjackScreen.soundButton.enabled);
        assertFalse("options wait for the end of the hand", BlackjackScreen.playerTable.items[2].enabled);
        settle();
        assertEquals(2, CardImages.sizes[1]);
        if (CardImages.phase == 2) {
            assertEquals(998, balance() / 100);
            assertTrue(CardImages.hidden);
            assertEquals(8, CardImages.actionBar.items[0].id);
        }
    }

    @Test
    public void c_hitGivesOneCard() {
        deal();
        key('1');
        settle();
        assertEquals(3, CardImages.sizes[1]);
        // The result reads BUST exactly when the three-card total passes 21.
        assertEquals(CardImages.total(1) > 21, "BUST".equals(CardImages.results[1]));
    }

    @Test
    public void d_standLetsTheDealerDrawAndPays() {
        deal();
        int before = balance();
        key('2');
        settle();
        assertEquals(0, CardImages.phase);
        assertFalse(CardImages.hidden);
        assertTrue(CardImages.total(0) >= 17 || CardImages.total(1) > 21);
        String result = CardImages.results[1];
        // Payouts on the 200 bet: 400 for a win, 200 for a push, 500 for a blackjack, and nothing
        // otherwise.
        int paid = result.equals("WIN") ? 400 : result.equals("PUSH") ? 200 : result.equals("BLACKJACK") ? 500 : 0;
        assertEquals(before + paid, balance());
        assertEquals(4, CardImages.actionBar.items[0].id);
        assertTrue(BlackjackScreen.soundButton.enabled);
    }

    @Test
    public void e_doubleAndSplitThroughTheChoiceButton() {
        deal();
        hand(1, new int[] {5, 18});
        CardImages.insurable = false;
        // setPhase(2) redraws the buttons for the forced hand, so button 2 becomes the double
        // choice (id 10) for this hand.
        CardImages.setPhase(2);
        assertEquals(10, CardImages.actionBar.items[2].id);
        key('3');
        settle();
        assertEquals(3, CardImages.sizes[1]);
        assertEquals(400, CardImages.bets[1]);
        assertEquals(0, CardImages.phase);

        deal();
        hand(1, new int[] {8, 21});
        CardImages.insurable = false;
        CardImages.setPhase(2);
        assertEquals(11, CardImages.actionBar.items[2].id);
        int before = balance();
        key('3');
        settle();
        // The split takes a second 200 bet and makes two two-card hands. The first '2' stands hand
        // 1 and moves play to hand 2.
        assertEquals(before - 200, balance());
        assertEquals(2, CardImages.sizes[1]);
        assertEquals(2, CardImages.sizes[2]);
        assertEquals(200, CardImages.bets[2]);
        key('2');
        settle();
        assertEquals(2, CardImages.hand);
        key('2');
        settle();
        assertTrue(CardImages.results[1].length() > 0 && CardImages.results[2].length() > 0);
    }

    @Test
    public void f_insuranceAgainstTheDealersAce() {
        deal();
        hand(0, new int[] {1, 0});
        hand(1, new int[] {9, 22});
        CardImages.insurable = true;
        CardImages.setPhase(2);
        assertEquals(12, CardImages.actionBar.items[2].id);
        int before = balance();
        key('3');
        // Insurance against the dealer's ace is 100 on the 200 bet.
        assertEquals(100, CardImages.insurance);
        assertEquals(before - 100, balance());
        key('2');
        settle();
        assertEquals("LOSE", CardImages.results[1]);
        // Integer division makes 200 * 2 / 3 equal 133, so the balance must end 133 above its
        // starting value.
        assertEquals(before - 100 + 100 + 200 * 2 / 3, balance());
    }

    @Test
    public void g_notEnoughCreditsDialogs() {
        // A balance of "1" is one hundredth, below any bet. A balance of "3" is 300 hundredths,
        // below the 400 bet set by '2'. Confirming the first dialog refills the balance, and
        // confirming the second resets the bet to 200.
        BlackjackTable.balance = "1";
        key('1');
        assertEquals("CREDIT EXCEEDED", TableConfig.dialog.title);
        key(SELECT);
        assertEquals("1000", BlackjackTable.balance);
        assertEquals(18, BlackjackScreen.playerTable.items[0].id);
        BlackjackTable.balance = "3";
        key('2');
        key('1');
        assertEquals("BET EXCEEDED", TableConfig.dialog.title);
        key(SELECT);
        assertEquals(200, CardImages.bet);
        BlackjackTable.balance = "1000";
    }

    @Test
    public void h_menuAndContinueKeepTheHand() {
        deal();
        int card = CardImages.hands[1][1];
        // The right soft key shows the menu table mid-hand, and '1' returns to the game with the
        // hand intact.
        key(SOFT_RIGHT);
        assertSame(BlackjackScreen.playerTable, BlackjackScreen.currentTable);
        assertTrue(GameCanvas.screens[GameCanvas.currentScreen] instanceof BlackjackScreen);
        key('1');
        assertSame(GameCanvas.screens[3], GameCanvas.screens[GameCanvas.currentScreen]);
        assertEquals(2, CardImages.phase);
        assertEquals(card, CardImages.hands[1][1]);
        key('2');
        settle();
        key(SOFT_RIGHT);
    }

    @Test
    public void r_totalsCountAcesAsOneOrEleven() {
        int[][] hands = {{1, 6}, {1, 6, 9}, {1, 14, 9}, {0, 12}, {1, 11}, {5, 7, 10}};
        // The ace counts 11 while that stays within 21 and 1 otherwise: {1, 6} makes 17, but {1,
        // 6, 9} makes 16.
        int[] totals = {17, 16, 21, 20, 21, 22};
        for (int i = 0; i < hands.length; i++) {
            hand(1, hands[i]);
            assertEquals(totals[i], CardImages.total(1));
        }
    }

    @Test
    public void s_dealerDrawsToSeventeenUnlessAllHandsBust() {
        // The deck is rigged to draw 3 then 4, so the dealer's 12 becomes 19 with four cards. An
        // empty split hand leaves only the player's 19 to play against.
        CardImages.deckPosition = 0;
        CardImages.deck[0] = 3;
        CardImages.deck[1] = 4;
        hand(2, new int[0]);
        hand(1, new int[] {10, 9});
        hand(0, new int[] {10, 2});
        CardImages.dealerTurn();
        assertEquals(4, CardImages.sizes[0]);
        assertEquals(19, CardImages.total(0));
        hand(0, new int[] {1, 6});
        CardImages.dealerTurn();
        assertEquals("stands on a soft 17", 2, CardImages.sizes[0]);
        // With the only player hand bust, the dealer draws nothing.
        hand(1, new int[] {10, 9, 5});
        hand(0, new int[] {10, 2});
        CardImages.dealerTurn();
        assertEquals(2, CardImages.sizes[0]);
    }

    @Test
    public void t_settlePaysEachOutcome() {
        int[][] player = {{1, 10}, {10, 9}, {10, 9}, {10, 9}, {10, 8, 3}, {10, 9}};
        int[][] dealer = {{10, 9}, {10, 8}, {10, 9}, {10, 10}, {1, 10}, {10, 6, 8}};
        int[] paid = {500, 400, 200, 0, 0, 400};
        // No insurance and an empty split hand leave only the 200 bet on row 1 to settle, for six
        // player and dealer pairs.
        CardImages.insurance = 0;
        hand(2, new int[0]);
        CardImages.bets[1] = 200;
        for (int i = 0; i < paid.length; i++) {
            hand(1, player[i]);
            hand(0, dealer[i]);
            int before = balance();
            CardImages.settle();
            assertEquals("outcome " + i, before + paid[i], balance());
        }
    }

    @Test
    public void u_doubleAndSplitAreAllowedOnlyAsTheRulesSay() {
        CardImages.hand = 1;
        CardImages.doubled = false;
        CardImages.bets[1] = 200;
        hand(2, new int[0]);
        // Each row gets a double and a split verdict. A three-card hand allows neither, and any
        // hand in row 2 stops doubling.
        int[][] hands = {{5, 4}, {5, 6}, {5, 7}, {1, 7}, {8, 21}, {0, 12}, {5, 18, 1}};
        boolean[] doubles = {true, true, false, false, false, false, false};
        boolean[] splits = {false, false, false, false, true, false, false};
        for (int i = 0; i < hands.length; i++) {
            hand(1, hands[i]);
            assertEquals("double " + i, doubles[i], CardImages.canDouble());
            assertEquals("split " + i, splits[i], CardImages.canSplit());
        }
        hand(1, new int[] {5, 18});
        hand(2, new int[] {5, 1});
        assertFalse("not after a split", CardImages.canDouble());
    }

    /**
     * Each start must bring the card to rest within 100 paints. The timeout fails the test if
     * paint never returns.
     */
    @Test(timeout = 10000)
    public void v_aDealtCardFliesToItsPlaceFromAnyStart() {
        SpriteMover card = new SpriteMover();
        card.setFrames(new Image[] {BlackjackTable.cardBacks[0], BlackjackTable.cardBacks[0]});
        int[][] starts = {{3, 3, 100}, {10, 3, 225}, {3, 0, 100}, {3, 3, 229}};
        for (int i = 0; i < starts.length; i++) {
            card.start(starts[i][0], 4, starts[i][1], 2, 2, starts[i][2], 15);
            for (int n = 0; n < 100 && !card.isFinished(); n++) card.paint(0);
            assertTrue("start " + i, card.isFinished());
        }
    }

    @Test
    public void z_theProgramIsLeftFromTheMenu() {
        // From the main menu, which has no parent table, the right soft key exits, and pauseTime
        // reads -1.
        key(SOFT_RIGHT);
        assertEquals(-1, GameCanvas.pauseTime);
    }
}
