/*
 * Starts the MIDlet with the keypad device file and descriptor, checks that the screen is under
 * 200 pixels high, and waits until TableConfig.keypadNotice is set. Each of four keys then leaves
 * playerTable current with item 0 selected.
 */
package game.blackjack;

import static game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

import app.core.GameCanvas;
import game.org.TableConfig;

/** A P900 whose keypad is open: its screen is under 200 pixels high. */
public class KeypadTest {
    @Test
    public void keypadNoticeInsteadOfTheMenuAndKeysIgnored() throws Exception {
        start("game.BlackjackMIDlet", "keypad/device.xml", "target/test-classes/p900.jad");
        assertTrue(GameCanvas.knownPhone);
        assertTrue(GameCanvas.instance.getHeight() < 200);
        waitFor(new Condition() {
            public boolean met() {
                return TableConfig.keypadNotice != null;
            }
        });
        int[] keys = {SELECT, '1', DOWN, SOFT_RIGHT};
        for (int i = 0; i < keys.length; i++) {
            key(keys[i]);
            assertSame(BlackjackScreen.playerTable, BlackjackScreen.currentTable);
            assertEquals(0, BlackjackScreen.playerTable.selected);
        }
        // A tap keeps the Blackjack screen shown and does not set pauseTime to -1.
        tap(30, 90);
        assertTrue(GameCanvas.screens[GameCanvas.currentScreen] instanceof BlackjackScreen);
        assertTrue("the right soft key did not leave", GameCanvas.pauseTime != -1);
    }
}
