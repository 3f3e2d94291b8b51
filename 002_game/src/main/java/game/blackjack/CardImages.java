package game.blackjack;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import app.core.GameCanvas;
import app.core.Screen;
import app.event.Action;
import app.ui.BitmapFont;
import app.ui.SpriteGroup;
import app.ui.StatusIcon;
import game.GameData;
import game.menu.MenuCommand;
import game.org.BlackjackTable;
import game.org.TableConfig;

/**
 * The Blackjack table. One 52-card deck is shuffled before each game. A card is 0 to 51:
 * value%13 is its kind (0 King, 1 Ace, 2 to 10, 11 Jack, 12 Queen), value/13 + 1 its suit.
 * Rows: 0 the dealer, 1 the player, 2 the split hand.
 */
public final class CardImages extends Screen {
	// the chip values that the first item of the menu offers
	public static final String[] cardNames = { "0.50", "1", "2", "5", "10", "15", "20", "25", "50", "100", "200", "500" };
	public static SpriteGroup actionBar;
	// the bet, in cents
	public static int bet;

	// 0 bets, 1 the deal, 2 the player's turn, 3 a card for the player, 4 the dealer's turn
	static int phase = 0;
	// the phase that follows once the cards have landed
	static int next = 0;

	/**
	 * The player row's y moves with GameData.seatOffset when drawn.
	 */
	private static final int[] ROW_Y = { 50, 123, 155 };
	// the keys that stand for the four buttons
	private static final int[] KEYS = { 3, 50, 51, 4 };

	private static final Random random = new Random();
	static final int[] deck = new int[52];
	static int deckPosition = 0;
	static final int[][] hands = new int[3][11];
	static final int[] sizes = new int[3];
	static final int[] bets = new int[3];
	static final String[] results = { "", "", "" };
	// the hand being played, 1 or 2
	static int hand = 1;
	static boolean hidden = false;
	static boolean insurable = false;
	static int insurance = 0;
	static boolean doubled = false;

	/**
	 * 3 rows of 11 cards each.
	 */
	private static final SeatView[] views = new SeatView[33];
	private static int viewCount = 0;

	private static ChoiceAction doubleChoice;
	private static ChoiceAction splitChoice;
	private static Action dealAction;
	private static Action hitAction;
	private static Action standAction;
	private static Action betAction;
	private static Action insureAction;

	public CardImages() {
		doubleChoice = new ChoiceAction(this);
		splitChoice = new ChoiceAction(this);
		dealAction = new DealAction(this);
		hitAction = new HitAction(this);
		standAction = new StandAction(this);
		betAction = new Action() {
			public void perform() {
				// Button 1 raises the bet by one chip; the other bet button lowers it.
				bet += actionBar.selected == 1 ? step() : -step();
				configure();
			}
		};
		insureAction = new Action() {
			public void perform() {
				// Insurance is half the main bet, taken from the balance at once: a bet of 1000
				// costs 500.
				insurance = bets[1] / 2;
				pay(-insurance);
				insurable = false;
				configure();
			}
		};
		actionBar = new SpriteGroup(4);
		for (int i = 0; i < 4; i++) {
			actionBar.add(new StatusIcon(3), TableConfig.softkeyX[i], 304);
		}
		actionBar.items[3].action = new MenuCommand(BlackjackTable.screenId);
		bet = step();
		configure();
	}

	static int step() {
		// The chip value is the text of dealerSprite, read as cents.
		return BitmapFont.parseCents(BlackjackTable.dealerSprite.text);
	}

	private static int balance() {
		return BitmapFont.parseCents(BlackjackTable.balance);
	}

	private static void pay(int cents) {
		BlackjackTable.balance = BitmapFont.formatCents(balance() + cents);
	}

	// ============ RULES ============

	// Ace 1 or 11, faces 10
	static int total(int row) {
		int sum = 0;
		boolean ace = false;
		for (int i = 0; i < sizes[row]; i++) {
			int kind = hands[row][i] % 13;
			// Kind 1 (Ace) counts 1; King (0), Jack (11) and Queen (12) count 10.
			sum += kind == 1 ? 1 : (kind == 0 || kind > 10) ? 10 : kind;
			ace = ace || kind == 1;
		}
		// One Ace becomes 11 when that does not bust: Ace + 6 is 17, but Ace + 6 + 9 stays 16.
		return ace && sum + 10 <= 21 ? sum + 10 : sum;
	}

	// Double on a first two cards worth 9, 10 or 11, once a hand, not after a split
	static boolean canDouble() {
		int value = total(hand);
		// The balance must cover the extra stake, which equals the current bet.
		return sizes[hand] == 2 && sizes[2] == 0 && !doubled && value >= 9 && value <= 11 && balance() >= bets[hand];
	}

	// Split two cards of one denomination into two hands, the second with an equal bet
	static boolean canSplit() {
		// Kinds are compared, so a King and a Queen cannot be split even though both count 10.
		return hand == 1 && sizes[1] == 2 && sizes[2] == 0 && hands[1][0] % 13 == hands[1][1] % 13 && balance() >= bets[1];
	}

	// Insurance while the dealer shows an Ace and the player has the two cards dealt
	static boolean canInsure() {
		return insurable && insurance == 0 && sizes[1] == 2 && sizes[2] == 0 && balance() >= bets[1] / 2;
	}

	static void give(int row) {
		int card = deck[deckPosition++];
		hands[row][sizes[row]] = card;
		// Seats stop at index 9, so an eleventh card shares the tenth card's seat.
		views[viewCount++] = new SeatView(row, Math.min(sizes[row], 9), card % 13, card / 13 + 1);
		sizes[row]++;
	}

	private static void shuffle() {
		for (int i = 0; i < deck.length; i++) {
			deck[i] = i;
		}
		// Each position i swaps with a random j in 0..i, which gives every order the same chance.
		for (int i = deck.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int card = deck[i];
			deck[i] = deck[j];
			deck[j] = card;
		}
		deckPosition = 0;
	}

	// the hand is over: the split hand follows, or the dealer
	private static void finishHand() {
		if (hand == 1 && sizes[2] > 0) {
			hand = 2;
			// next = 2 returns to the player's turn for the split hand once the cards land.
			next = 2;
		} else {
			dealerTurn();
		}
	}

	// the dealer turns the hidden card and draws to 17 or more, unless every hand is bust
	static void dealerTurn() {
		hidden = false;
		// Totals count an Ace as 11 whenever possible, so the dealer stands on every 17.
		if (total(1) <= 21 || (sizes[2] > 0 && total(2) <= 21)) {
			while (total(0) < 17) {
				give(0);
			}
		}
		settle();
		next = 0;
	}

	// Blackjack pays 3:2, a win 1:1, a push returns the bet; insurance pays 2:3 on the bet against the dealer's Blackjack
	static void settle() {
		int dealer = total(0);
		boolean dealerBlackjack = sizes[0] == 2 && dealer == 21;
		int sound = -1;
		if (dealerBlackjack && insurance > 0) {
			// The stake comes back plus two thirds of the main bet, rounded down: bet 1000 and
			// insurance 500 pay 500 + 666.
			pay(insurance + bets[1] * 2 / 3);
		}
		for (int row = 1; row < 3; row++) {
			if (sizes[row] == 0) {
				continue;
			}
			int player = total(row);
			// After a split, 21 on two cards counts as an ordinary win, not Blackjack.
			boolean blackjack = sizes[row] == 2 && player == 21 && sizes[2] == 0;
			if (player > 21) {
				results[row] = "BUST";
			} else if (blackjack && !dealerBlackjack) {
				results[row] = "BLACKJACK";
				// The stake plus one and a half times it, rounded down: 1000 pays 2500, and 5 pays
				// 5 + 7.
				pay(bets[row] + bets[row] * 3 / 2);
				sound = 3;
			} else if (dealerBlackjack && !blackjack) {
				results[row] = "LOSE";
			} else if (dealer > 21 || player > dealer) {
				results[row] = "WIN";
				pay(bets[row] * 2);
				// Only one sound plays, the highest index among the results: Blackjack 3, push 1,
				// win 0.
				sound = Math.max(sound, 0);
			} else if (player == dealer) {
				results[row] = "PUSH";
				pay(bets[row]);
				sound = Math.max(sound, 1);
			} else {
				results[row] = "LOSE";
			}
		}
		if (sound > -1) {
			BlackjackTable.resourceCache.playSound(sound, 1);
		}
	}

	// ============ MOVES ============

	// carries out the player's move: "deal", "hit" or "stay"
	static void recordMove(String move) {
		if (move.equals("deal")) {
			shuffle();
			viewCount = 0;
			for (int row = 0; row < 3; row++) {
				sizes[row] = 0;
				bets[row] = 0;
				results[row] = "";
			}
			// A split sets this to -30; each deal puts it back.
			GameData.seatOffset = 0;
			bets[1] = bet;
			hand = 1;
			insurance = 0;
			doubled = false;
			hidden = true;
			// Player, dealer, player, dealer: views[2] is the player's second card and views[3] is
			// the dealer's hidden card.
			give(1);
			give(0);
			give(1);
			give(0);
			// Insurance is offered when the dealer's face-up card is an Ace.
			insurable = hands[0][0] % 13 == 1;
			// A two-card 21 skips the player's turn.
			if (total(1) == 21) {
				dealerTurn();
			} else {
				next = 2;
			}
		} else if (move.equals("hit")) {
			give(hand);
			// A doubled hand stands after its one card.
			if (total(hand) > 21 || doubled) {
				finishHand();
			} else {
				next = 2;
			}
		} else if (move.equals("stay")) {
			finishHand();
		}
	}

	// the player acts on the hand: the insurance offer ends
	static void beginAction(CardImages cards) {
		insurable = false;
		actionBar.items[0].enabled = false;
	}

	static Action firstChoice() {
		return doubleChoice;
	}

	static Action secondChoice() {
		return splitChoice;
	}

	// Double: the bet doubled, one card, then the hand stands
	static void applyFirstChoice(CardImages cards) {
		beginAction(cards);
		pay(-bets[hand]);
		bets[hand] *= 2;
		doubled = true;
		// Phase 3 disables the buttons while the card flies; recordMove sets next.
		setPhase(3);
		recordMove("hit");
	}

	// Split: the second card starts the split hand, with an equal bet; each hand gets a card
	static void applySecondChoice(CardImages cards) {
		beginAction(cards);
		pay(-bets[1]);
		bets[2] = bets[1];
		// The second card moves to the split hand. The next give(1) overwrites it in hand 1.
		hands[2][0] = hands[1][1];
		sizes[2] = 1;
		sizes[1] = 1;
		GameData.seatOffset = -30;
		// The view of the player's second card is redrawn as the split hand's first card.
		views[2] = new SeatView(2, 0, hands[2][0] % 13, hands[2][0] / 13 + 1);
		setPhase(3);
		give(1);
		give(2);
		next = 2;
	}

	static boolean hasValidBet() {
		// The balance must cover one chip before the bet itself is checked against it.
		if (balance() < step()) {
			BlackjackScreen.showCreditExceeded();
			return false;
		}
		if (bet > balance()) {
			BlackjackScreen.showBetExceeded();
			return false;
		}
		return true;
	}

	// the bet in whole chips, at least one
	void adjustBet() {
		// With a chip of 50, a bet of 175 becomes 150 and a bet of 30 becomes 50.
		bet = Math.max(step(), bet - bet % step());
	}

	public static void resetGame(boolean full) {
		if (full) {
			BlackjackTable.balance = BitmapFont.formatCents(Integer.parseInt(BlackjackTable.startingCredits));
			BlackjackScreen.playerTable.items[0].id = 18;
		}
		bet = step();
		BlackjackScreen.resetSoftkeys(BlackjackScreen.currentTable);
		configure();
	}

	// ============ BUTTONS ============

	static void setPhase(int newPhase) {
		phase = newPhase;
		configure();
	}

	void refresh() {
		configure();
	}

	private static void button(int index, int label, Action action, boolean enabled) {
		actionBar.items[index].id = label;
		actionBar.items[index].action = action;
		actionBar.items[index].enabled = enabled;
	}

	private static void configure() {
		if (phase == 0) {
			button(0, 4, dealAction, true);
			// BET+ is enabled only while one more chip stays within creditLimit; BET- only while
			// the bet is above one chip.
			button(1, 5, betAction, bet + step() <= Integer.parseInt(BlackjackTable.creditLimit));
			button(2, 6, betAction, bet > step());
		} else if (phase == 2) {
			button(0, 8, hitAction, true);
			button(1, 9, standAction, true);
			// The third button offers insurance first, then double, then split. Double shows
			// disabled when neither double nor split is allowed.
			if (canInsure()) {
				button(2, 12, insureAction, true);
			} else if (canDouble() || !canSplit()) {
				button(2, 10, doubleChoice, canDouble());
			} else {
				button(2, 11, splitChoice, true);
			}
		} else {
			for (int i = 0; i < 3; i++) {
				actionBar.items[i].enabled = false;
			}
		}
		// The menu button works only between games and on the player's turn.
		actionBar.items[3].enabled = phase == 0 || phase == 2;
		if (!actionBar.items[actionBar.selected].enabled) {
			actionBar.selectFirstEnabled();
		}
	}

	// ============ SCREEN ============

	public final void draw() {
		Graphics g = BitmapFont.graphics;
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, BitmapFont.width, BitmapFont.height);
		g.drawImage(BlackjackTable.gameBackground, 0, 0, 20);
		GameCanvas.drawBottomLines();
		BitmapFont.drawString(11, "BALANCE", 4, 4, 20);
		BitmapFont.drawString(16, BitmapFont.ensureDecimals(BlackjackTable.balance), 60, 4, 20);
		BitmapFont.drawString(11, "BET", 4, 20, 20);
		// During a game this shows the stakes actually placed, the main and split bets together.
		BitmapFont.drawString(16, BitmapFont.formatCentsFixed(bets[1] + bets[2] > 0 && phase != 0 ? bets[1] + bets[2] : bet), 60, 20, 20);
		if (insurance > 0) {
			g.drawImage(BlackjackTable.insuranceImage, 236, 4, Graphics.TOP | Graphics.RIGHT);
		}

		boolean flying = false;
		// Cards animate one at a time: drawing stops at the first card still moving, so later
		// cards wait.
		for (int i = 0; i < viewCount && !flying; i++) {
			if (!views[i].isFinished()) {
				views[i].paint(0);
				flying = true;
			} else if (hidden && i == 3) {
				g.drawImage(BlackjackTable.cardBacks[0], views[i].seatX, ROW_Y[0], 20);
			} else {
				views[i].paintSeat(g);
			}
		}
		// The phase advances only after every card has landed. Returning to bets turns the sound
		// back on.
		if (!flying && phase != next) {
			setPhase(next);
			if (next == 0) {
				BlackjackScreen.setSoundEnabled(true);
			}
		}
		// Repaints continue only while a card is moving.
		BitmapFont.repaintNeeded = flying;
		for (int row = 0; row < 3; row++) {
			if (sizes[row] > 0 && !flying) {
				int y = ROW_Y[row] + (row == 1 ? GameData.seatOffset : 0);
				String value = row == 0 && hidden ? "" : String.valueOf(total(row));
				BitmapFont.drawString(11, value + " " + results[row], 236, y, Graphics.TOP | Graphics.RIGHT);
				if (results[row].equals("WIN") || results[row].equals("BLACKJACK")) {
					g.drawImage(BlackjackTable.winImage, 236, y + 12, Graphics.TOP | Graphics.RIGHT);
				}
				if (row == hand && phase == 2) {
					g.drawImage(BlackjackTable.arrowImage, 2, y, 20);
				}
			}
		}

		actionBar.paint();
		if (TableConfig.dialogOpen != 0) {
			TableConfig.tick();
		}
	}

	public final void show() {
		GameCanvas.setDelay(50);
		BitmapFont.repaintNeeded = true;
	}

	public final void keyPressed(int key) {
		if (TableConfig.dialogOpen != 0) {
			return;
		}
		int index = indexForKey(key);
		if (index > -1 && actionBar.items[index].enabled) {
			actionBar.setSelected(index, true);
		}
		// The fire key, 8, presses the current selection without changing it.
		if (index > -1 || key == 8) {
			actionBar.setFocus(true);
		}
	}

	public final void keyReleased(int key) {
		actionBar.setFocus(false);
		if (TableConfig.dialogOpen != 0) {
			TableConfig.close();
			return;
		}
		// Keys 2 and 5 move the selection left and right, wrapping at the ends.
		if (key == 2) {
			actionBar.moveFocus(-1);
		} else if (key == 5) {
			actionBar.moveFocus(1);
		} else {
			int index = key == 8 ? actionBar.selected : indexForKey(key);
			if (index > -1 && actionBar.items[index].enabled) {
				actionBar.setSelected(index, true);
				actionBar.items[index].action.perform();
			}
		}
	}

	private static int indexForKey(int key) {
		if (key == 49) {
			return 0;
		}
		for (int i = 0; i < KEYS.length; i++) {
			if (KEYS[i] == key) {
				return i;
			}
		}
		return -1;
	}

	public final void pointerPressed(int x, int y) {
		int index = actionBar.hitTest(x, y);
		if (index > -1) {
			keyPressed(KEYS[index]);
		}
	}

	public final void pointerReleased(int x, int y) {
		int index = actionBar.hitTest(x, y);
		if (TableConfig.dialogOpen != 0 || index > -1) {
			// With a dialog open, any release becomes the fire key, which closes the dialog.
			keyReleased(index > -1 ? KEYS[index] : 8);
		}
	}
}
