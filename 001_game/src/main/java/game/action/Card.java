/*
 * Holds and paints one card of the hand. The screen sets its value, face, held mark, highlight,
 * enabled state and mode. draw paints the face or the back, then a HELD or DEALER caption below
 * the card and the selector arrow above it.
 */
package game.action;

import javax.microedition.lcdui.Graphics;

import app.ui.BitmapFont;
import game.GameData;
import game.org.Session;

/** A card of the Video Poker hand: 0 to 51 (rank value%13, Ace 0; suit value/13), 255 for none. */
public final class Card {
    /**
     * Indexed by value%13, with '0' for ten: value 22 gives index 9, so '0', and suit 22/13 = 1.
     */
    private static final String RANKS = "A234567890JQK";
    private static final int WIDTH = 46;
    private static final int HEIGHT = 62;
    private static final int TOP = 182;
    //the frame of the selector arrow over the highlighted card
    private static int frame = 0;

    private final int x;
    private int value = 255;
    private boolean faceUp = false;
    private boolean held = false;
    private boolean highlight = false;
    private boolean enabled = true;
    private int mode = 0;

    Card(VideoPokerScreen screen, int index) {
        // The card's left edge comes from GameData.yOffsets at its place in the hand; the screen
        // argument is not kept.
        x = GameData.yOffsets[index];
    }

    public final void setCard(int value, boolean faceUp) {
        this.value = value;
        this.faceUp = faceUp;
    }

    static void setHeld(Card card, boolean held) {
        card.held = held;
    }

    static boolean isHeld(Card card) {
        return card.held;
    }

    static void setHighlight(Card card, boolean highlight) {
        card.highlight = highlight;
    }

    static void setEnabled(Card card, boolean enabled) {
        card.enabled = enabled;
    }

    //3 marks the dealer's card of the double up
    static void setMode(Card card, int mode) {
        card.mode = mode;
    }

    /**
     * For the empty value 255 these give 8 and 19, which is why draw shows the back for 255.
     */
    static int getRank(Card card) {
        return card.value % 13;
    }

    static int getSuit(Card card) {
        return card.value / 13;
    }

    public final void draw(Graphics g) {
        // A face-down card and an empty slot both show the back.
        if (!faceUp || value == 255) {
            drawPlain(g);
        } else {
            g.setColor(0xFFFFFF);
            g.fillRect(x, TOP, WIDTH, HEIGHT);
            // substring takes the single rank character; the suit is glyph 0 to 3 of font 23,
            // centred on the card.
            BitmapFont.drawString(0, RANKS.substring(getRank(this), getRank(this) + 1), x + 4, TOP + 4, Graphics.TOP | Graphics.LEFT);
            BitmapFont.drawGlyph(23, getSuit(this), x + (WIDTH >> 1), TOP + (HEIGHT >> 1), Graphics.HCENTER | Graphics.VCENTER);
            // The disabled overlay is drawn only on a face-up card.
            if (!enabled) {
                g.drawImage(Session.overlayImages[1], x, TOP, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The held overlay and caption go over either the face or the back.
        if (held) {
            g.drawImage(Session.overlayImages[0], x, TOP, Graphics.TOP | Graphics.LEFT);
            BitmapFont.drawString(11, "HELD", x + (WIDTH >> 1), TOP + HEIGHT + 2, Graphics.TOP | Graphics.HCENTER);
        }
        // HELD and DEALER use the same spot below the card.
        if (mode == 3) {
            BitmapFont.drawString(11, "DEALER", x + (WIDTH >> 1), TOP + HEIGHT + 2, Graphics.TOP | Graphics.HCENTER);
        }
        if (highlight) {
            // frame is static and goes up on each paint of a highlighted card, which animates the
            // arrow.
            GameData.drawSelector(frame++, x + (WIDTH >> 1));
        }
    }

    //the back of the card
    public final void drawPlain(Graphics g) {
        g.setColor(0x100063);
        g.fillRect(x, TOP, WIDTH, HEIGHT);
        g.setColor(0xFFFFFF);
        g.drawRect(x, TOP, WIDTH - 1, HEIGHT - 1);
    }
}
