/*
 * Runs the Video Poker menu screen: a list whose PLAY item switches to screen 0, whose EXIT item
 * quits, and whose other items each replace the list with a panel of coin values, coin counts 1 to
 * 5, or the pay table. All state is static, and the constructor must run before setActive,
 * closeMenu or showInsufficientFunds, which reach the instance through updater. Input presses an
 * item on key down and runs its action on key up. perform applies the choice and always ends in
 * update, which sets which items are enabled and relabels the right softkey.
 */
package game.action;

import javax.microedition.lcdui.Graphics;

import app.core.GameCanvas;
import app.core.Screen;
import app.event.Action;
import app.ui.BitmapFont;
import app.ui.Sprite;
import app.ui.SpriteGroup;
import app.ui.StatusIcon;
import app.ui.TextLabel;
import game.GameData;
import game.org.Session;
import game.org.TableConfig;

// The Video Poker menu: enters the game, chooses the coin value and the coins, shows the pay table, exits
public final class ScreenManager extends Screen implements Action {
    public static final int gameMode = 1;
    public static int currentMode = 0;
    public static SpriteGroup menuGroup;
    public static SpriteGroup handPanel;
    public static ScreenManager updater;

    /**
     * The group that is painted and takes the keys: menuGroup or one of the three panels.
     */
    private static SpriteGroup current;
    private static SpriteGroup softKeys;
    private static boolean active = true;
    /**
     * Wrapped on the first compact draw, then reused.
     */
    private static String[] compactNotice = null;

    public ScreenManager() {
        updater = this;
        menuGroup = new SpriteGroup(5);
        Session.coinValueItem = new Sprite(2, 0, BitmapFont.formatCentsFixed(Session.handTemplate[0]));
        Session.coinCountItem = new Sprite(3, 0, "1");
        menuGroup.add(new Sprite(0, 0, null), 0, 0);
        menuGroup.add(Session.coinValueItem, 0, 1);
        menuGroup.add(Session.coinCountItem, 0, 2);
        menuGroup.add(new Sprite(4, 0, null), 0, 3);
        menuGroup.add(new Sprite(5, 0, null), 0, 4);
        // Only item 0 gets the action here; arrange copies it to items 1 to 4 and enables them, so
        // every menu item calls perform.
        menuGroup.items[0].enabled = true;
        menuGroup.items[0].action = this;

        // Only the title is added here, so update keeps the COIN VALUE item disabled while this
        // panel holds nothing else.
        Session.payPanel = table(Session.handTemplate.length, Sprite.labels[2]);
        Session.coinPanel = table(5, Sprite.labels[3]);
        for (int i = 1; i <= 5; i++) {
            // Id -1 shows just the number; added at row i, so its shortcut becomes i.
            Session.coinPanel.add(new Sprite(-1, i, String.valueOf(i)), 0, i);
        }
        handPanel = table(Session.payMultipliers.length, Sprite.labels[4]);
        for (int i = 0; i < Session.payMultipliers.length; i++) {
            // Ids from 6 pick the hand names in Sprite.labels; the value is the multiplier.
            handPanel.add(new Sprite(6 + i, Session.payMultipliers[i], String.valueOf(Session.payMultipliers[i])), 0, i + 1);
        }
        // Runs after the groups are filled, because layout links neighbours only among the items
        // already added.
        arrange(menuGroup);
        arrange(Session.payPanel);
        arrange(Session.coinPanel);
        arrange(handPanel);

        softKeys = new SpriteGroup(2);
        softKeys.add(new StatusIcon(1), TableConfig.softkeyX[0], 304);
        softKeys.add(new StatusIcon(3), TableConfig.softkeyX[3], 304);
        softKeys.items[0].enabled = softKeys.items[1].enabled = true;
        current = menuGroup;
    }

    /**
     * The title sits at row 0 as item 0, centred, and its action is the one arrange gives every
     * entry below it.
     */
    private SpriteGroup table(int rows, String title) {
        SpriteGroup table = new SpriteGroup(rows + 1, menuGroup);
        table.add(new TextLabel(title, BitmapFont.width, 17), BitmapFont.width >> 1, 0);
        table.items[0].anchor = Graphics.HCENTER | Graphics.VCENTER;
        table.items[0].action = this;
        return table;
    }

    private static void arrange(SpriteGroup table) {
        // Starts at 1, so a panel's title keeps its own enabled state.
        for (int i = 1; i < table.count; i++) {
            table.items[i].enabled = true;
            table.items[i].action = table.items[0].action;
        }
        table.layout();
        table.setHorizontalLayout(85, 4);
        table.setVerticalLayout(30, 10);
        // Sprite widths are measured again, then the items are placed from x 85 and y 30 with gaps
        // of 4 and 10 pixels.
        table.measure();
    }

    // ============ ACTIONS ============

    public final void perform() {
        Sprite item = (Sprite) current.items[current.selected];
        if (current == Session.payPanel) {
            // The chosen entry's text becomes the text of the menu's COIN VALUE item.
            Session.coinValueItem.text = BitmapFont.ensureDecimals(item.text);
            closeMenu();
        } else if (current == Session.coinPanel) {
            Session.coinCountItem.text = item.text;
            closeMenu();
        } else if (current == handPanel) {
            closeMenu();
        } else if (item.id < 2) {
            currentMode = gameMode;
            GameCanvas.setScreen(0);
        } else if (item.id == 5) {
            GameCanvas.exit();
        } else {
            current = item.id == 2 ? Session.payPanel : item.id == 3 ? Session.coinPanel : handPanel;
            // Scrolls the panel to the top and selects its first enabled item.
            current.reset();
        }
        update();
    }

    public final void update() {
        // Both coin items stay locked while setActive(false) holds.
        menuGroup.items[1].enabled = active && Session.payPanel.count > 1;
        menuGroup.items[2].enabled = active;
        // The texts may have changed, so the items are measured again and the selection is redrawn
        // with focus.
        menuGroup.rebuild(true);
        if (!menuGroup.items[menuGroup.selected].enabled) menuGroup.selectFirstEnabled();
        // Label index 3 is EXIT on the menu and 2 is BACK in a panel.
        softKeys.items[1].id = current == menuGroup ? 3 : 2;
    }

    public static void setActive(boolean enabled) {
        active = enabled;
        updater.update();
    }

    public static void closeMenu() {
        current = menuGroup;
        updater.update();
    }

    public static void showInsufficientFunds() {
        GameCanvas.setScreen(Session.menuScreenId);
        closeMenu();
        TableConfig.showDialog("CREDIT EXCEEDED",
            "You do not have enough credits to place the minimum bet. Press OK to start a new game.",
            new Action() {
                public void perform() {
                    // OK restarts the game with the starting credits.
                    VideoPokerScreen.resetGame(true);
                }
            });
    }

    public static void resetToStart() {
        TableConfig.showDialog("BET EXCEEDED",
            "Your bet exceeds your credits.\nThe bet is back to the lowest coin value and one coin.", null);
    }

    // ============ RENDERING ============

    public final void draw() {
        // A known phone with a canvas under 200 pixels high gets only the notice.
        if (GameCanvas.knownPhone && GameCanvas.instance.getHeight() < 200) {
            drawCompact();
            return;
        }
        Graphics g = BitmapFont.graphics;
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, BitmapFont.width, BitmapFont.height);
        // Anchor 20 is TOP|LEFT.
        g.drawImage(Session.backgroundImage, 0, 0, 20);
        GameCanvas.drawBottomLines();
        current.paint();
        softKeys.paint();
        // The dialog is ticked after the table, so it draws on top of it.
        if (TableConfig.dialogOpen != 0) {
            TableConfig.tick();
        }
    }

    // a phone whose keypad is open has too little of its screen for the game
    public static void drawCompact() {
        Graphics g = BitmapFont.graphics;
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, BitmapFont.width, BitmapFont.height);
        g.setColor(TableConfig.backgroundColor);
        g.fillRect(0, 0, BitmapFont.width, BitmapFont.height);
        if (compactNotice == null) {
            compactNotice = BitmapFont.wrapText(11,
                "In order to play Video Poker, you must hide your keypad.\nTo hide, go to menu option 'View' and select 'Hide keypad'.",
                GameData.textWidth);
        }
        BitmapFont.drawLines(11, compactNotice, 22, 20, 2, 20);
    }

    public final void show() {
        update();
        GameCanvas.setDelay(100);
        BitmapFont.repaintNeeded = true;
    }

    // ============ INPUT ============

    public final void keyPressed(int key) {
        // While a dialog is open, presses are ignored and the next release closes it.
        if (TableConfig.dialogOpen != 0) {
            return;
        }
        if (key == 1) {
            current.navigate(current.items[current.selected].up);
        } else if (key == 6) {
            current.navigate(current.items[current.selected].down);
        } else if (key == 8 || key == 3) {
            current.setFocus(true);
            // Key 3 also shows the select softkey pressed; key 8 presses only the item.
            softKeys.setSelected(0, key == 3);
        } else if (key == 4) {
            softKeys.setSelected(1, true);
            softKeys.setFocus(true);
        } else if (key >= 48 && key <= 57) {
            // Key codes 48 to 57 become digits 0 to 9 and are matched against a visible item's
            // shortcut, which is its row unless set; key 51 in the coins panel picks the entry
            // "3".
            int index = current.indexForKey(key - 48);
            if (index > -1 && current.items[index].enabled) {
                current.setSelected(index, true);
                current.setFocus(true);
            }
        }
    }

    public final void keyReleased(int key) {
        current.setFocus(false);
        softKeys.setFocus(false);
        if (TableConfig.dialogOpen != 0) {
            // The release that closes a dialog does nothing else.
            TableConfig.close();
            return;
        }
        if (key == 4) {
            if (current == menuGroup) {
                GameCanvas.exit();
            } else {
                closeMenu();
            }
        } else if (key == 8 || key == 3 || (key >= 48 && key <= 57 && current.indexForKey(key - 48) == current.selected)) {
            if (current.items[current.selected].enabled) {
                current.items[current.selected].action.perform();
            }
        }
    }

    public final void pointerPressed(int x, int y) {
        int index = softKeys.hitTest(x, y);
        if (index > -1) {
            keyPressed(index == 0 ? 3 : 4);
        } else if ((index = current.hitTest(x, y)) > -1 && current.items[index].enabled && TableConfig.dialogOpen == 0) {
            // A tap on an enabled item selects it and then presses it as key 8 does.
            current.setSelected(index, true);
            keyPressed(8);
        }
    }

    public final void pointerReleased(int x, int y) {
        int index = softKeys.hitTest(x, y);
        if (index > -1) {
            keyReleased(index == 0 ? 3 : 4);
        } else if (TableConfig.dialogOpen != 0 || ((index = current.hitTest(x, y)) > -1 && current.items[index].enabled)) {
            keyReleased(8);
        }
    }
}
