/*
 * Drives the Blackjack MIDlet's menus in the emulator with key presses and pointer taps, asserting
 * on static fields of BlackjackScreen, BlackjackTable, TableConfig and GameCanvas. The MIDlet
 * starts once for the class, and the tests run in name order, so each begins on the table and
 * settings the previous test left. The z_ test sorts last because it expects pauseTime to be -1
 * after its key.
 */
package game.blackjack;

import static game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.core.GameCanvas;
import app.ui.BitmapFont;
import app.ui.TextLabel;
import game.GameData;
import game.org.BlackjackTable;
import game.org.TableConfig;

/** The Blackjack MIDlet's menus, started in MicroEmulator and used with its keys and pointer. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BlackjackMenuTest {
    @BeforeClass
    public static void startMidlet() throws Exception {
        start("game.BlackjackMIDlet");
        pause(1500);
    }

    /**
     * Taps 4 pixels right of and below the item's corner, which is the table's stored position for
     * that index plus the item's own offset; the index must be valid in both positions and items.
     */
    private static void tapItem(int index) {
        int[] p = BlackjackScreen.currentTable.positions[index];
        app.ui.Widget item = BlackjackScreen.currentTable.items[index];
        tap(p[0] + item.offsetX + 4, p[1] + item.offsetY + 4);
    }

    @Test
    public void a_mainMenuFollowsNeighboursDigitsAndSoftKeys() {
        assertTrue(GameCanvas.screens[GameCanvas.currentScreen] instanceof BlackjackScreen);
        assertTrue(painted());
        assertSame(BlackjackScreen.playerTable, BlackjackScreen.currentTable);
        assertEquals(0, BlackjackScreen.playerTable.selected);
        key(UP);
        assertEquals("the top stays", 0, BlackjackScreen.playerTable.selected);
        key(DOWN);
        key(RIGHT);
        assertEquals(1, BlackjackScreen.playerTable.selected);
        // Eight DOWN presses end on the last item, count - 1, and extra presses keep it there.
        for (int i = 0; i < 8; i++) key(DOWN);
        assertEquals("the bottom stays", BlackjackScreen.playerTable.count - 1, BlackjackScreen.playerTable.selected);
        assertEquals(7, BlackjackScreen.playerChip.id);
        // Digit 2 opens dealerTable and moves playerChip.id from 7 to 1.
        key('2');
        assertSame(BlackjackScreen.dealerTable, BlackjackScreen.currentTable);
        assertEquals(1, BlackjackScreen.playerChip.id);
        key(SOFT_RIGHT);
        assertSame(BlackjackScreen.playerTable, BlackjackScreen.currentTable);
        tapItem(3);
        assertSame(BlackjackScreen.playerTable, BlackjackScreen.currentTable.parent);
        key('#');
        assertSame(BlackjackScreen.playerTable, BlackjackScreen.currentTable);
        key(DOWN);
        key(SOFT_LEFT);
        assertSame(BlackjackScreen.sideTable, BlackjackScreen.currentTable);
        // A tap at softkeyX[3] with y 304 leaves sideTable for playerTable, with item 4 still
        // selected.
        tap(TableConfig.softkeyX[3], 304);
        assertSame(BlackjackScreen.playerTable, BlackjackScreen.currentTable);
        assertEquals(4, BlackjackScreen.playerTable.selected);
    }

    @Test
    public void b_firstItemChoosesFromTwelveValues() {
        // Digit 0 opens BlackjackTable.table with 13 items. DOWN then RIGHT lands on 8, and SELECT
        // shows cardNames[7], so the card index is one less than the selected index.
        key('0');
        assertSame(BlackjackTable.table, BlackjackScreen.currentTable);
        assertEquals(13, BlackjackTable.table.count);
        key(DOWN);
        key(RIGHT);
        assertEquals(8, BlackjackTable.table.selected);
        key(SELECT);
        assertSame(BlackjackScreen.playerTable, BlackjackScreen.currentTable);
        assertEquals(CardImages.cardNames[7], BlackjackTable.dealerSprite.text);
        // The pointer gives the same offset: tapping item 0 reopens the list, and tapping item 2
        // picks cardNames[1].
        tapItem(0);
        tapItem(2);
        assertEquals(CardImages.cardNames[1], BlackjackTable.dealerSprite.text);
        key('0');
        key('3');
        assertEquals("2", BlackjackTable.dealerSprite.text);
    }

    @Test
    public void c_optionsTurnTheMusicOnAndOff() {
        // Digit 2 opens the options with music playing. SELECT stops the music and flips the
        // button text, and digit 1 flips the text back.
        key('2');
        assertTrue(BlackjackTable.resourceCache.isPlaying());
        assertEquals("0N", BlackjackScreen.soundButton.text);
        key(SELECT);
        assertFalse(BlackjackTable.resourceCache.isPlaying());
        assertEquals("0FF", BlackjackScreen.soundButton.text);
        key('1');
        assertEquals("0N", BlackjackScreen.soundButton.text);
        key(SOFT_RIGHT);
    }

    @Test(timeout = 20000)
    public void d_helpPagesShowAndScroll() {
        // With width 1, each of the two letters is wider than the line, yet each still gets a line
        // of its own.
        assertEquals("a glyph wider than the line stands alone", 2, BitmapFont.wrapText(11, "AB", 1).length);
        key('4');
        key(SELECT);
        assertSame(BlackjackScreen.sideTable, BlackjackScreen.currentTable.parent);
        // This is the height of the first page's text laid out alone at GameData.textWidth, so a
        // taller item 1 shows that the hint was appended.
        int plain = new TextLabel(BlackjackTable.helpPages[0][1], GameData.textWidth, 11, 2).height;
        assertTrue("the first page ends with helpHint", BlackjackScreen.currentTable.items[1].height > plain);
        key(SOFT_RIGHT);
        key('3');
        assertTrue(BlackjackScreen.currentTable.isVisible(0));
        for (int i = 0; i < 4; i++) key(DOWN);
        assertFalse("scrolled down", BlackjackScreen.currentTable.isVisible(0));
        for (int i = 0; i < 4; i++) key(UP);
        assertTrue(BlackjackScreen.currentTable.isVisible(0));
        key(SOFT_RIGHT);
        assertSame(BlackjackScreen.sideTable, BlackjackScreen.currentTable);
        key(SOFT_RIGHT);
    }

    @Test
    public void e_aboutTitleGoesBack() {
        key('3');
        // Item 0 of the page under digit 3 is a TitleAction, and selecting it returns to
        // playerTable.
        assertTrue(BlackjackScreen.currentTable.items[0].action instanceof TitleAction);
        key(SELECT);
        assertSame(BlackjackScreen.playerTable, BlackjackScreen.currentTable);
    }

    @Test
    public void f_disabledOptionsAreSkipped() {
        // With sound disabled, item 2 is disabled, and DOWN from item 1 skips it and lands on 3.
        BlackjackScreen.setSoundEnabled(false);
        assertFalse(BlackjackScreen.playerTable.items[2].enabled);
        key('1');
        assertSame("PLAY shows the game screen", GameCanvas.screens[BlackjackTable.gameScreenId], GameCanvas.screens[GameCanvas.currentScreen]);
        key(SOFT_RIGHT);
        assertEquals(1, BlackjackScreen.playerTable.selected);
        key(DOWN);
        assertEquals(3, BlackjackScreen.playerTable.selected);
        BlackjackScreen.setSoundEnabled(true);
        assertTrue(BlackjackScreen.playerTable.items[2].enabled);
    }

    @Test
    public void g_playForRealShowsTheHintWhereThePlatformRefuses() {
        javax.microedition.midlet.MIDlet midlet = GameCanvas.midlet;
        // A null midlet makes digit 5 open the dialog instead. The midlet is restored right after
        // the key so later tests have it.
        GameCanvas.midlet = null;
        key('5');
        GameCanvas.midlet = midlet;
        assertEquals(1, TableConfig.dialogOpen);
        assertEquals(TableConfig.labels[15], TableConfig.dialog.title);
        key(SELECT);
        assertEquals(0, TableConfig.dialogOpen);
    }

    @Test
    public void z_playForRealOpensTheUrlAndLeaves() {
        // Runs last because, with the midlet present, digit 5 leaves pauseTime at -1.
        key('5');
        assertEquals(-1, GameCanvas.pauseTime);
    }
}
