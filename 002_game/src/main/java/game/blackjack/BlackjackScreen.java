/*
 * Builds and runs a menu screen made of several sprite groups: a main row of buttons, plus
 * sub-groups that the row's DealerListener buttons open, with the group in currentTable being the
 * one drawn and fed input. The constructor fills, lays out and selects each group, registers
 * CardImages as the game screen, and creates the two dialog actions. draw paints the background,
 * the two soft-key chips and the current group, sliding main-row items in one by one after show
 * resets the counters. Touch events are turned into the same key codes keyPressed and keyReleased
 * handle: a press marks a chip or item, and the release runs its action. All state is static and
 * shared with the action classes.
 */
package game.blackjack;

import app.core.Screen;
import app.event.Action;
import app.ui.BitmapFont;
import app.ui.InputField;
import app.core.GameCanvas;
import app.ui.Sprite;
import app.ui.SpriteGroup;
import app.ui.StatusIcon;
import app.ui.TextEditor;
import app.ui.TextLabel;
import game.GameData;
import game.menu.DealerListener;
import game.menu.HashKeyAction;
import game.menu.PfrLinkAction;
import game.menu.SoftKeyAction;
import game.org.BlackjackTable;
import game.org.SoundIndicator;
import game.org.TableConfig;

public final class BlackjackScreen extends Screen {
	/**
	 * The group that draw paints and every input handler acts on; the constructor sets it to
	 * playerTable.
	 */
	public static SpriteGroup currentTable;
	public static SpriteGroup playerTable;
	public static SpriteGroup splitTable;
	public static SpriteGroup dealerTable;
	public static SpriteGroup sideTable;
	private static SpriteGroup insuranceTable;
	private static Sprite standButton;
	public static Sprite soundButton;
	private static Sprite hitButton;
	private static Sprite doubleButton;
	private static Sprite newGameButton;
	public static Action tableBackground;
	private static Action keypadHandler;
	public static StatusIcon playerChip;
	public static StatusIcon dealerChip;
	/**
	 * Number of main-row items already in place; draw paints items below this index and slides in
	 * the item at it.
	 */
	private static int dealFrame = 0;
	/**
	 * Index into slideOffsets for the item currently sliding in.
	 */
	private static int dealIndex = 0;
	/**
	 * While true, draw keeps dealIndex instead of jumping it to the item count, so the slide-in
	 * continues; show sets it only when the main row is current.
	 */
	public static boolean animating = false;
	// vertical offsets, one per frame, while a menu item drops into place
	private static int[] slideOffsets = { -BitmapFont.height, -4, 1, 0 };
	/**
	 * Both are created once at the end of the constructor and handed to the dialogs opened by
	 * showBetExceeded and showCreditExceeded.
	 */
	private static RetryAction retryAction;
	private static NewGameAction newGameAction;

	/**
	 * The static helpers below read the groups and chips created here, so they depend on this
	 * having run first.
	 */
	public BlackjackScreen() {
		// Main row; the four other groups are built with it as their second argument.
		playerTable = new SpriteGroup(7);
		splitTable = new SpriteGroup(4, playerTable);
		dealerTable = new SpriteGroup(6, playerTable);
		sideTable = new SpriteGroup(8, playerTable);
		insuranceTable = new SpriteGroup(8, playerTable);
		currentTable = playerTable;
		tableBackground = new SoftKeyAction();
		keypadHandler = new HashKeyAction();
		// dealerChip starts at id 2 and playerChip at id 7, the same ids resetSoftkeys restores
		// for the main row; playerChip's action runs when key 4 is released.
		dealerChip = new StatusIcon(2);
		playerChip = new StatusIcon(7);
		playerChip.action = tableBackground;
		dealerChip.enabled = true;
		playerChip.enabled = true;
		// The title goes in at index 0, so the sound items added next come after it.
		dealerTable.add(new TextLabel(TableConfig.titles[0],
				BitmapFont.width, BlackjackTable.titleFont), BitmapFont.width >> 1,
				dealerTable.count);
		((TextLabel)dealerTable.items[0]).anchor = 3;
		// Any Sound property other than exactly "1", including a missing one, gives "0", so the
		// sound button and indicator exist only for "1".
		String soundFlag = GameCanvas.getProperty("Sound", "0").equals("1") ? "1"
				: "0";
		if (soundFlag.equals("1")) {
			soundButton = new Sprite(7, 0, "0N");
			dealerTable.add(soundButton, 0, dealerTable.count);
			soundButton.enabled = true;
			// Music starts at once, matching the initial "0N" text that SoundToggleAction
			// switches.
			BlackjackTable.resourceCache.play(BlackjackTable.backgroundMusic);
			soundButton.action = new SoundToggleAction();
			dealerTable.add(new SoundIndicator(), 0, dealerTable.count);
			dealerTable.items[dealerTable.count - 1].shortcut = soundButton.shortcut;
		}
		BlackjackTable.buildTable();
		dealerTable.layout();
		dealerTable.measure();
		dealerTable.alignItems();
		dealerTable.setHorizontalLayout(22, 5);
		dealerTable.setVerticalLayout(71, 5);
		dealerTable.selectFirstEnabled();
		// Starts at 1, so the first side-group item keeps its own enabled flag.
		for (int i = 1; i < sideTable.count; i++) {
			sideTable.items[i].enabled = true;
		}
		sideTable.measure();
		sideTable.layout();
		sideTable.setVerticalLayout(71, 5);
		sideTable.setHorizontalLayout(22, 10);
		sideTable.selectFirstEnabled();
		// The insurance group holds a title with a TitleAction plus three fixed text labels that
		// carry no action.
		insuranceTable.add(new TextLabel(TableConfig.titles[14],
				BitmapFont.width, BlackjackTable.titleFont), BitmapFont.width >> 1,
				insuranceTable.count);
		((TextLabel)insuranceTable.items[0]).anchor = 3;
		insuranceTable.items[0].action = new TitleAction();
		insuranceTable.add(new TextLabel("Example Games is a leading provider of interactive gaming solutions.\nVisit",
						GameData.textWidth, 11),
				0, insuranceTable.count);
		insuranceTable.add(new TextLabel("http://examplegames.example",
						GameData.textWidth, 10),
				0, insuranceTable.count);
		insuranceTable.add(new TextLabel("for more mobile gaming excitement.",
						GameData.textWidth, 11),
				0, insuranceTable.count);
		insuranceTable.measure();
		insuranceTable.layout();
		insuranceTable.setVerticalLayout(71, 5);
		insuranceTable.setHorizontalLayout(22, 10);
		insuranceTable.selectFirstEnabled();
		// Main-row order: the QuitAction item, then three buttons that open the dealer, insurance
		// and side groups through DealerListener, then an optional link button.
		playerTable.add(new Sprite(0, 0, null), 0, playerTable.count);
		playerTable.items[playerTable.count - 1].action = new QuitAction();
		doubleButton = new Sprite(1, 0, null);
		playerTable.add(doubleButton, 0, playerTable.count);
		doubleButton.action = new DealerListener(dealerTable);
		newGameButton = new Sprite(23, 0, null);
		newGameButton.action = new DealerListener(
				insuranceTable);
		playerTable.add(newGameButton, 0, playerTable.count);
		standButton = new Sprite(2, 0, null);
		standButton.action = new DealerListener(sideTable);
		playerTable.add(standButton, 0, playerTable.count);
		String pfrURL;
		// The link button is added only when the pfrURL app property exists and is longer than two
		// characters; otherwise the row has four items.
		if ((pfrURL = GameCanvas.midlet
				.getAppProperty("pfrURL")) != null && pfrURL.length() > 2) {
			hitButton = new Sprite(22, 0, null);
			hitButton.action = new PfrLinkAction();
			playerTable.add(hitButton, 0, playerTable.count);
		}
		for (int i = 0; i < playerTable.count; i++) {
			playerTable.items[i].enabled = true;
		}
		// The view height is set before layout and measure so they work within one screen height.
		playerTable.viewBounds[3] = BitmapFont.height;
		playerTable.layout();
		playerTable.measure();
		playerTable.setHorizontalLayout(22, 5);
		playerTable.setVerticalLayout(80, BlackjackTable.menuRowGap);
		playerTable.selectFirstEnabled();
		playerTable.scrollTo(0);
		sideTable.scrollTo(0);
		dealerTable.scrollTo(0);
		// QuitAction switches to this screen id, so the main row's first item leads to CardImages.
		GameCanvas.screens[BlackjackTable.gameScreenId] = new CardImages();
		retryAction = new RetryAction();
		newGameAction = new NewGameAction();
	}

	/**
	 * One frame: background, bottom lines, the chips at y 304, then the main row with its slide-in
	 * or the current sub-group, then any open dialog.
	 */
	public final void draw() {
		// Short screens on a known phone show only the keypad notice; every input handler returns
		// early under the same test.
		if (GameCanvas.knownPhone && GameCanvas.instance.getHeight() < 200) {
			paintKeypadNotice();
			return;
		}
		// Every later translate subtracts the current translation, so each step moves to an
		// absolute position starting from this reset to the origin.
		BitmapFont.graphics.translate(
				-BitmapFont.graphics.getTranslateX(),
				-BitmapFont.graphics.getTranslateY());
		BitmapFont.graphics.setClip(0, 0, BitmapFont.width,
				BitmapFont.height);
		// The button image sits with its bottom palette.length pixels above the screen bottom;
		// e.g. height 320, palette length 16 and image height 40 give y 264. The plain fill is
		// used only without an image.
		if (BlackjackTable.buttonImage != null) {
			BitmapFont.graphics.drawImage(BlackjackTable.buttonImage,
					0, BitmapFont.height - GameData.palette.length
							- BlackjackTable.buttonImage.getHeight(), 20);
		} else {
			BitmapFont.graphics.setColor(TableConfig.backgroundColor);
			BitmapFont.graphics.fillRect(0, 0, BitmapFont.width,
					BitmapFont.height);
		}
		// The background image is drawn only when the current group has a parent.
		if (currentTable.parent != null && BlackjackTable.bgImage != null) {
			BitmapFont.graphics.drawImage(BlackjackTable.bgImage, 0, 0, 20);
		}
		GameCanvas.drawBottomLines();
		// playerChip is drawn at softkeyX[3] only when enabled; dealerChip at softkeyX[0] whenever
		// its id is not 1, after which translation returns to the origin.
		if (playerChip.enabled) {
			BitmapFont.graphics.translate(TableConfig.softkeyX[3]
					- BitmapFont.graphics.getTranslateX(), 304
					- BitmapFont.graphics.getTranslateY());
			playerChip.draw();
		}
		if (dealerChip.id != 1) {
			BitmapFont.graphics.translate(TableConfig.softkeyX[0]
					- BitmapFont.graphics.getTranslateX(), 304
					- BitmapFont.graphics.getTranslateY());
			dealerChip.draw();
			BitmapFont.graphics.translate(
					-BitmapFont.graphics.getTranslateX(),
					-BitmapFont.graphics.getTranslateY());
		}
		// Outside an animation every item counts as placed, so the loop draws them all and the
		// slide branch is skipped.
		if (!animating) {
			dealIndex = currentTable.count;
		}
		if (currentTable == playerTable) {
			// Placed items are drawn from the highest index down to 0.
			for (int i = dealIndex - 1; i > -1; i--) {
				BitmapFont.graphics.translate(currentTable.positions[i][0]
						- BitmapFont.graphics.getTranslateX(),
						currentTable.positions[i][1]
								- BitmapFont.graphics.getTranslateY());
				currentTable.items[i].draw();
			}
			// The next item is drawn shifted by slideOffsets[dealFrame]; after all four offsets it
			// is in place and dealIndex advances, so each item takes four frames, sixteen for a
			// four-item row.
			if (dealIndex < currentTable.count) {
				BitmapFont.graphics.translate(
						currentTable.positions[dealIndex][0]
								- BitmapFont.graphics.getTranslateX(),
						currentTable.positions[dealIndex][1]
								- BitmapFont.graphics.getTranslateY()
								+ slideOffsets[dealFrame]);
				currentTable.items[dealIndex].draw();
				if (++dealFrame >= slideOffsets.length) {
					dealFrame = 0;
					++dealIndex;
				}
				// Asks for another frame so the slide carries on without input, then returns after
				// drawing the dialog so it is not ticked twice.
				BitmapFont.repaintNeeded = true;
				drawDialog();
				return;
			}
		} else {
			currentTable.paint();
		}
		drawDialog();
	}

	private static void drawDialog() {
		// The dialog advances only while dialogOpen is non-zero.
		if (TableConfig.dialogOpen != 0) {
			TableConfig.tick();
		}
	}

	/**
	 * Drawn instead of the game on short screens; the wrapped notice is built once, cached in
	 * TableConfig.keypadNotice and drawn each frame at x 22, y 80.
	 */
	public static void paintKeypadNotice() {
		BitmapFont.graphics.translate(
				-BitmapFont.graphics.getTranslateX(),
				-BitmapFont.graphics.getTranslateY());
		BitmapFont.graphics.setClip(0, 0, BitmapFont.width,
				BitmapFont.height);
		if (BlackjackTable.buttonImage != null) {
			BitmapFont.graphics.drawImage(BlackjackTable.buttonImage,
					0,
					BitmapFont.height - GameData.palette.length
							- BlackjackTable.buttonImage.getHeight(),
					20);
		}
		if (TableConfig.keypadNotice == null) {
			TableConfig.keypadNotice =
					BitmapFont.wrapText(
							11,
							"In order to play Blackjack, you must hide your keypad.\nTo hide, go to menu option 'View' and select 'Hide keypad'.",
							GameData.textWidth);
		}
		BitmapFont.drawLines(11,
				TableConfig.keypadNotice,
				22,
				80, 2, 20);
	}

	/**
	 * An enabled item under the touch is selected and key 8 is pressed; an input field is instead
	 * activated and recorded in editIndex, deactivating a previously selected field first.
	 */
	public final void pointerPressed(int x, int y) {
		if (GameCanvas.knownPhone && GameCanvas.instance.getHeight() < 200) {
			return;
		}
		int hit;
		if ((hit = currentTable.hitTest(x, y)) > -1) {
			SpriteGroup n = currentTable;
			if (n.items[hit] instanceof InputField) {
				if (n.selected != hit
						&& n.items[n.selected] instanceof InputField) {
					((InputField)n.items[n.selected]).deactivate();
				}
				((InputField)n.items[hit]).activate(0);
				n.setSelected(hit, true);
				n.editIndex = hit;
			} else if (n.items[hit].enabled) {
				n.setSelected(hit, true);
				keyPressed(8);
			}
		} else {
			// soft key hit zones along the bottom edge
			int bw = BitmapFont.images[6].getWidth() / 4;
			int bh = BitmapFont.images[6].getHeight();
			// The touch point is moved by half a chip, then compared with a box bw wide from the
			// soft-key x and bh tall from y 304; e.g. a 64-pixel image gives bw 16, so x =
			// softkeyX[0] - 8 already hits.
			int mcx = x + (bw >> 1);
			int mcy = y + (bh >> 1);
			// The zone at softkeyX[0] sends key 3 when playerChip is enabled; the one at
			// softkeyX[3] sends key 4 when dealerChip is enabled.
			if (mcx >= TableConfig.softkeyX[0]
					&& mcy >= 304
					&& mcx <= TableConfig.softkeyX[0] + bw
					&& mcy <= bh + 304
					&& playerChip.enabled) {
				keyPressed(3);
			} else if (mcx >= TableConfig.softkeyX[3]
					&& mcy >= 304
					&& mcx <= TableConfig.softkeyX[3] + bw
					&& mcy <= bh + 304 && dealerChip.enabled) {
				keyPressed(4);
			}
		}
	}

	/**
	 * Mirrors pointerPressed with releases so actions run on lift; when the selected item is
	 * editable the text editor opens on it and nothing else happens.
	 */
	public final void pointerReleased(int x, int y) {
		if (GameCanvas.knownPhone && GameCanvas.instance.getHeight() < 200) {
			return;
		}
		int hit;
		if ((hit = currentTable.hitTest(x, y)) > -1) {
			SpriteGroup n = currentTable;
			if (n.items[n.selected].editable) {
				TextEditor.open(
						(InputField)n.items[n.selected]);
				return;
			}
			if (n.items[hit].enabled) {
				keyReleased(8);
			}
		} else {
			// soft key hit zones along the bottom edge
			int bw = BitmapFont.images[6].getWidth() / 4;
			int bh = BitmapFont.images[6].getHeight();
			int mcx = x + (bw >> 1);
			int mcy = y + (bh >> 1);
			if (mcx >= TableConfig.softkeyX[0]
					&& mcy >= 304
					&& mcx <= TableConfig.softkeyX[0] + bw
					&& mcy <= bh + 304
					&& playerChip.enabled) {
				keyReleased(3);
			} else if (mcx >= TableConfig.softkeyX[3]
					&& mcy >= 304
					&& mcx <= TableConfig.softkeyX[3] + bw
					&& mcy <= bh + 304 && dealerChip.enabled) {
				keyReleased(4);
			}
		}
	}

	/**
	 * Only marks state for the coming release, by pressing chips and selecting or focusing items;
	 * actions run in keyReleased. Nothing happens while a dialog is open.
	 */
	public final void keyPressed(int key) {
		if (GameCanvas.knownPhone && GameCanvas.instance.getHeight() < 200) {
			return;
		}
		if (TableConfig.dialogOpen != 0) {
			return;
		}
		// Key 4 presses the player chip and, if the last item's id is 4 or 8, selects and focuses
		// that item.
		if (key == 4) {
			if (playerChip.enabled) {
				playerChip.pressed = true;
				if (4 == currentTable.items[currentTable.count - 1].id
						|| 8 == currentTable.items[currentTable.count - 1].id) {
					currentTable.setSelected(currentTable.count - 1, true);
					currentTable.setFocus(true);
				}
			}
			return;
		} else if (key == 3) {
			// Key 3 is ignored while dealerChip's id is 1; otherwise the chip is pressed, and the
			// current item is focused only when the chip has no action.
			if (dealerChip.id == 1) {
				return;
			}
			dealerChip.pressed = true;
			if (dealerChip.action == null) {
				currentTable.setFocus(true);
			}
			return;
		} else if (key == 8) {
			// Key 8 focuses the current item and copies the group's pressed state onto dealerChip.
			currentTable.setFocus(true);
			dealerChip.pressed = currentTable.pressed;
			return;
		} else if (key == 1) {
			// Keys 1, 6, 2 and 5 move to the selected item's up, down, left and right neighbour.
			currentTable.navigate(currentTable.items[currentTable.selected].up);
			return;
		} else if (key == 6) {
			currentTable.navigate(currentTable.items[currentTable.selected].down);
			return;
		} else if (key == 2) {
			currentTable.navigate(currentTable.items[currentTable.selected].left);
			return;
		} else if (key == 5) {
			currentTable.navigate(currentTable.items[currentTable.selected].right);
			return;
		} else if ((key >= 48 && key <= 57) || key == 35 || key == 7) {
			// Keys 48 to 57 become indices 0 to 9, e.g. 51 gives 3; keys 35 and 7 both look up
			// index 35.
			int index = key - 48;
			if (key == 35 || key == 7) {
				index = 35;
			}
			int p;
			if ((p = currentTable.indexForKey(index)) > -1
					&& currentTable.items[p].enabled) {
				currentTable.setSelected(p, true);
				// Scrolls only when content is taller than the view and the item is off-screen.
				if (currentTable.contentBounds[3] > currentTable.viewBounds[3]
						&& !currentTable.isVisible(currentTable.selected)) {
					currentTable.scrollToItem(currentTable.selected);
				}
				currentTable.setFocus(true);
				// A match in the last slot whose last item has id 4 presses the player chip
				// instead of the dealer chip.
				if (p + 1 == currentTable.items.length
						&& 4 == currentTable.items[currentTable.count - 1].id) {
					playerChip.pressed = true;
					return;
				} else if (dealerChip.action == null) {
					dealerChip.pressed = true;
				}
			}
			return;
		}
	}

	/**
	 * Every release clears both chip presses and focus; while a dialog is open the release only
	 * closes it.
	 */
	public final void keyReleased(int key) {
		if (GameCanvas.knownPhone && GameCanvas.instance.getHeight() < 200) {
			return;
		}
		playerChip.pressed = false;
		dealerChip.pressed = false;
		currentTable.setFocus(false);
		if (TableConfig.dialogOpen != 0) {
			TableConfig.close();
			return;
		}
		if (GameCanvas.lastKey == -255
				&& GameCanvas.captureKey) {
			GameCanvas.lastKey = key;
		}
		// Key 4 runs the player chip's action; key 3 runs dealerChip's action or, without one, the
		// selected item's; key 8 runs the selected item's action.
		if (key == 4) {
			if (playerChip.enabled) {
				playerChip.action.perform();
			}
			return;
		} else if (key == 3) {
			if (dealerChip.id == 1) {
				return;
			}
			if (dealerChip.action != null) {
				dealerChip.action.perform();
			} else if (currentTable.items[currentTable.selected].action != null) {
				currentTable.items[currentTable.selected].action.perform();
			}
			return;
		} else if (key == 8) {
			if (currentTable.items[currentTable.selected].action != null) {
				currentTable.items[currentTable.selected].action.perform();
			}
			return;
		}
		switch (key) {
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
			int key2;
			// keyPressed already selected the matching enabled item, so one press and release runs
			// its action; a disabled match stays unselected and nothing runs. Digits with no item
			// go to handleCharKey.
			if ((key2 = currentTable.indexForKey(key - 48)) > -1) {
				if (key2 == currentTable.selected
						&& currentTable.items[currentTable.selected].action != null) {
					currentTable.items[currentTable.selected].action.perform();
				}
			} else {
				handleCharKey(key);
			}
			return;
		default:
			// On a full keyboard 35 and 42 are typed as characters; otherwise 35 and 7 run
			// keypadHandler and 42 flips InputField.upperCase when an input field is selected.
			if (key == 35) {
				if (GameCanvas.fullKeyboard) {
					handleCharKey(key);
				} else {
					keypadHandler.perform();
				}
			} else if (key == 7) {
				keypadHandler.perform();
			} else if (key == 42) {
				if (GameCanvas.fullKeyboard) {
					handleCharKey(key);
				} else if (currentTable.items[currentTable.selected] instanceof InputField) {
					InputField.upperCase = (!InputField.upperCase);
				}
			} else {
				// Any other key is typed only on a full keyboard that has a lastChar.
				if (GameCanvas.fullKeyboard
						&& GameCanvas.lastChar != null) {
					handleCharKey(key);
				}
				return;
			}
		}
	}

	/**
	 * Editable items take the character through insertChar on a full keyboard with lastChar,
	 * otherwise through typeKey, and the selection moves right when a character was added; a
	 * non-editable InputField runs its action instead.
	 */
	private static void handleCharKey(int key) {
		if (currentTable.items[currentTable.selected].editable) {
			boolean added = false;
			if (GameCanvas.fullKeyboard
					&& GameCanvas.lastChar != null) {
				added = ((InputField)currentTable.items[currentTable.selected])
						.insertChar((char)key);
			} else {
				added = ((InputField)currentTable.items[currentTable.selected])
						.typeKey((char)key);
			}
			if (added) {
				currentTable
						.navigate(currentTable.items[currentTable.selected].right);
			}
		} else if (currentTable.items[currentTable.selected] instanceof InputField
				&& currentTable.items[currentTable.selected].action != null) {
			currentTable.items[currentTable.selected].action.perform();
		}
	}

	/**
	 * Restarts the slide-in from the first item and frame; animation is turned on only when the
	 * main row is current.
	 */
	public final void show() {
		dealIndex = 0;
		dealFrame = 0;
		GameCanvas.setMode(1);
		BitmapFont.repaintNeeded = true;
		if (currentTable == playerTable) {
			animating = true;
		}
	}

	/**
	 * Moves each of the three groups to its first enabled item when its current selection has been
	 * disabled.
	 */
	public static void ensureSelectionsEnabled() {
		if (!playerTable.items[playerTable.selected].enabled) {
			playerTable.selectFirstEnabled();
		}
		if (!dealerTable.items[dealerTable.selected].enabled) {
			dealerTable.selectFirstEnabled();
		}
		if (!sideTable.items[sideTable.selected].enabled) {
			sideTable.selectFirstEnabled();
		}
	}

	/**
	 * After passing the flag to setActive, the dealer group is reselected if needed and
	 * doubleButton then follows that item's enabled state; DealAction, HitAction and StandAction
	 * call this with false.
	 */
	public static void setSoundEnabled(boolean e) {
		BlackjackTable.setActive(e);
		if (!dealerTable.items[dealerTable.selected].enabled) {
			dealerTable.selectFirstEnabled();
		}
		doubleButton.enabled = dealerTable.items[dealerTable.selected].enabled;
	}

	/**
	 * dealerChip goes back to id 2; playerChip gets 7 for the main row and 1 for any other group,
	 * and clearing dealerChip's action makes key 3 fall back to the selected item.
	 */
	public static void resetSoftkeys(SpriteGroup table) {
		dealerChip.id = 2;
		if (table == playerTable) {
			playerChip.id = 7;
		} else {
			playerChip.id = 1;
		}
		dealerChip.action = null;
	}

	/**
	 * OK runs NewGameAction, which calls resetGame(true); playerChip's id is set to 0 while the
	 * dialog shows.
	 */
	public static void showCreditExceeded() {
		TableConfig.showDialog("CREDIT EXCEEDED",
				"You do not have enough credits to place the minimum bet. Press OK to start a new game.",
				newGameAction);
		playerChip.id = 0;
	}

	/**
	 * OK runs RetryAction, which calls resetGame(false); playerChip's id is set to 0 as well.
	 */
	public static void showBetExceeded() {
		TableConfig.showDialog("BET EXCEEDED",
				"Your bet exceeds your balance.\nPress OK to place the minimum bet.",
				retryAction);
		playerChip.id = 0;
	}
}
