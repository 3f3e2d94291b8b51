package game;

import app.core.Renderer;
import app.core.Popup;
import app.core.MenuItem;
import app.core.GameCanvas;

import game.action.VideoPokerScreen;
import game.org.GameUi;

public final class GameData{
    public static final int[] xOffsets={0, 36, 240, 60+59};
    public static final int[] yOffsets={1, 25+24, 49+48, 25+24+48+48, 145+48};
    public static final String[] textParts={"M", "", "GAETUR1234567890", "", "", "", "", " ", "."};

    static {
        //unused tables
        int[] columnX={30, 90, 150, 210};
        int[] rowY={0, 17, 34, 51};
    }

    public final static void loadSpritesA(){
                
        Renderer.width=240;
        Renderer.height=320;
        MenuItem.itemHeight=21;
        
		Renderer.images[23]=GameCanvas.loadImage("/cs_s.r");
        
        Renderer.imageFlags[20]=defaultFlags;
        Renderer.imageFlags[21]=defaultFlags;
        
        Popup.layout[3]=182;
        Popup.layoutBottom=219;
        Popup.layoutPadding=40;
    }

	public final static void loadSpritesB(){
        
        
        GameUi.overlayImages[0]=GameCanvas.loadImage("/fl1.r");
        GameUi.overlayImages[1]=GameCanvas.loadImage("/fl2.r");
        
        Renderer.images[25]=GameCanvas.loadImage("/ar.r");
        Renderer.imageFrames[25]="1234";
        
        Renderer.imageFlags[25]=null;
    }

    public static void drawStatus(){
        VideoPokerScreen.drawBackground();
        int status=VideoPokerScreen.status;

        if(!VideoPokerScreen.winning){
            Renderer.drawText(0,GameUi.labels[2]+Renderer.formatNumber(VideoPokerScreen.lastWin<<1),Renderer.width>>1,64,3);
            Renderer.drawTextBlock(0,GameUi.promptText,Renderer.width>>1,97,6,3);
        }else{
            Renderer.drawText(GameUi.headerFont,GameUi.labels[6],Renderer.width>>1,64,3);
            if((VideoPokerScreen.lastWin<<1)<=status){
                Renderer.drawText(0,GameUi.labels[2]+Renderer.formatNumber(VideoPokerScreen.lastWin<<1),Renderer.width>>1,64+22,3);
                Renderer.drawText(0,GameUi.labels[3]+Renderer.formatNumber(VideoPokerScreen.lastWin),Renderer.width>>1,64+44,3);
            }else{
                VideoPokerScreen.buttonBar.buttons[1].enabled=false;
                Renderer.drawTextBlock(0,GameUi.noticeText,Renderer.width>>1,64+30,1,3);
            }
        }
    }
    
    public static void drawSelector(int selected, int halfRows) {
        int selectorOffset=173;
        Renderer.drawSprite(25,selected%4,halfRows,selectorOffset,3);
    }
    
    public static int bgOffset=181;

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
