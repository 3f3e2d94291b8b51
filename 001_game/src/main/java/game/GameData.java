/*
 * Holds layout constants and sets up shared BitmapFont, Popup, Session and GameCanvas state for a
 * 240 by 320 layout, loading image resources through GameCanvas.loadImage. loadSpritesA and
 * loadSpritesB fill fixed slots in the font's image, charset and combining tables. drawStatus and
 * drawSelector then draw into BitmapFont using values from VideoPokerScreen and Session.
 */
package game;

import app.ui.BitmapFont;
import app.core.Popup;
import app.ui.Sprite;
import app.core.GameCanvas;

import game.action.VideoPokerScreen;
import game.org.Session;

public final class GameData{
    public static final int[] xOffsets={0, 36, 240, 60+59};
    /**
     * The values are 1, 49, 97, 145 and 193, so each row after the first sits 48 below the one
     * before.
     */
    public static final int[] yOffsets={1, 25+24, 49+48, 25+24+48+48, 145+48};
    public static final String[] textParts={"M", "", "GAETUR1234567890", "", "", "", "", " ", "."};

    static {
        //unused tables
        int[] columnX={30, 90, 150, 210};
        int[] rowY={0, 17, 34, 51};
    }

    public final static void loadSpritesA(){
                
        // Sets a fixed size of 240 by 320; paint overwrites it with the canvas size if
        // BitmapFont.graphics is still null when paint runs.
        BitmapFont.width=240;
        BitmapFont.height=320;
        Sprite.itemHeight=21;
        
		BitmapFont.images[23]=GameCanvas.loadImage("/cs_s.r");
        
        // Both slots share the one defaultFlags array, so a change made through one slot shows in
        // the other.
        BitmapFont.combiningChars[20]=defaultFlags;
        BitmapFont.combiningChars[21]=defaultFlags;
        
        Popup.layout[3]=182;
        Popup.layoutBottom=219;
        Popup.layoutPadding=40;
        // Shares the palette array, which gives drawBottomLines 32 lines.
        GameCanvas.bottomLineColors=palette;
    }

	public final static void loadSpritesB(){
        
        
        // A missing resource leaves a null slot, because loadImage returns null on failure.
        Session.overlayImages[0]=GameCanvas.loadImage("/fl1.r");
        Session.overlayImages[1]=GameCanvas.loadImage("/fl2.r");
        
        BitmapFont.images[25]=GameCanvas.loadImage("/ar.r");
        // Four glyphs, which matches drawSelector's index range of 0 to 3.
        BitmapFont.charSets[25]="1234";
        
        BitmapFont.combiningChars[25]=null;
    }

    public static void drawStatus(){
        VideoPokerScreen.drawBackground();

        // winAmount<<1 is twice the win; for example, a winAmount of 150 is shown as 300.
        if(!VideoPokerScreen.hasWon){
            BitmapFont.drawString(0,Session.labels[2]+BitmapFont.formatCents(VideoPokerScreen.winAmount<<1),BitmapFont.width>>1,64,3);
            BitmapFont.drawLines(0,Session.promptText,BitmapFont.width>>1,97,6,3);
        }else{
            BitmapFont.drawString(Session.headerFont,Session.labels[6],BitmapFont.width>>1,64,3);
            // While the doubled win stays within doubleLimit, both amounts are shown. Past that
            // limit, button 1 is disabled during drawing and a notice replaces the amounts;
            // nothing in this method enables the button again.
            if((VideoPokerScreen.winAmount<<1)<=VideoPokerScreen.doubleLimit){
                BitmapFont.drawString(0,Session.labels[2]+BitmapFont.formatCents(VideoPokerScreen.winAmount<<1),BitmapFont.width>>1,64+22,3);
                BitmapFont.drawString(0,Session.labels[3]+BitmapFont.formatCents(VideoPokerScreen.winAmount),BitmapFont.width>>1,64+44,3);
            }else{
                VideoPokerScreen.buttonBar.items[1].enabled=false;
                BitmapFont.drawLines(0,Session.noticeText,BitmapFont.width>>1,64+30,1,3);
            }
        }
    }
    
    public static void drawSelector(int selected, int halfRows) {
        int selectorOffset=173;
        // selected%4 keeps the glyph index within the four arrow glyphs; for example, selected 6
        // draws glyph 2.
        BitmapFont.drawGlyph(25,selected%4,halfRows,selectorOffset,3);
    }
    
    public static int bgOffset=181;
    //the width text is wrapped to, and how far the player's cards sit below their row
    public static int textWidth=196;
    public static int seatOffset=0;

    static private String[] defaultFlags={"", "1"};

    public static final int[] palette={
                                    3024947,
                                    11704156,
                                    14664052,
                                    14665603,
                                    14732690,
                                    15194794,
                                    15393208,
                                    14930851,
                                    14401917,
                                    13807714,
                                    12884295,
                                    12092454,
                                    11630095,
                                    11696145,
                                    12157984,
                                    12355880,
                                    12554032,
                                    12752183,
                                    12818500,
                                    12820306,
                                    13609557,
                                    13544024,
                                    12820306,
                                    12096331,
                                    11569734,
                                    10911808,
                                    10449978,
                                    10053171,
                                    9264686,
                                    8279336,
                                    6767141,
                                    4468778
    };
}
