package game.org;

import javax.microedition.lcdui.Graphics;

import app.core.Popup;
import app.event.Action;
import app.ui.BitmapFont;

/** What both games share: the x of the four buttons along the bottom, menu titles and texts, and the dialog. */
public final class TableConfig {
    public static final int[] softkeyX = {30, 90, 150, 210};
    public static final String[] titles = new String[15];
    public static final String[] labels = new String[16];
    public static String[] keypadNotice = null;
    public static int shadowColor = 0;
    public static int backgroundColor = 0x003300;

    public static int dialogOpen = 0;
    public static Popup dialog;

    static {
        titles[0] = "OPTIONS";
        titles[14] = "ABOUT";
        labels[5] = "HELP";
        labels[6] = "BET STEP";
        labels[15] = "PLAY FOR REAL";
    }

    public static void showDialog(String title, String text, Action action) {
        dialog = new Popup(title, text, action);
        // The dialog is assigned before the flag is raised, so once dialogOpen reads 1 the new
        // dialog is already in place.
        dialogOpen = 1;
    }

    //draws the open dialog over the screen, on its shadow
    public static void tick() {
        Graphics g = BitmapFont.graphics;
        // Drops any translation left by earlier drawing, so the shadow and the dialog use screen
        // coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, BitmapFont.width, BitmapFont.height);
        g.setColor(shadowColor);
        // The shadow is the dialog's box moved 4 pixels right and down; its top comes from
        // Popup.layoutBottom minus the height.
        g.fillRect(Popup.layout[0] + 4, Popup.layoutBottom - Popup.layout[3] + 4, Popup.layout[2], Popup.layout[3]);
        dialog.draw();
    }

    //closes the dialog and performs what its OK does
    public static void close() {
        // The flag is cleared before the action runs, so an action that calls showDialog leaves
        // its new dialog open. A null action only closes.
        dialogOpen = 0;
        if (dialog.action != null) dialog.action.perform();
    }
}
