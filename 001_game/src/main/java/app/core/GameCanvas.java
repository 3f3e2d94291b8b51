/*
 * A full-screen MIDP canvas that holds the game's screen list and passes key, pointer and paint
 * callbacks to the screen at currentScreen. The constructor reads the platform string and JAD
 * properties to set device flags, which later change key mapping and painting. mapKey turns raw
 * key codes into small game values and isValidKey filters them. keyPressed and keyReleased pair up
 * through lastKey, so only one key is handled at a time. Each input sets BitmapFont.repaintNeeded,
 * and the thread from start() repaints only while that flag is set, drawing into
 * BitmapFont.graphics.
 */
package app.core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import app.ui.BitmapFont;

public final class GameCanvas extends Canvas {
	public static GameCanvas instance;
	public static Display display;
	public static MIDlet midlet;
	/**
	 * Sleep between repaint checks, in milliseconds; the value -1 ends the loop started by
	 * start().
	 */
	public static int pauseTime=0;

    private int pointerX=0;
    private int pointerY=0;

    /**
     * Lower-case substrings searched for in the lower-cased platform string; a match keeps the
     * normal screen mode, turns pointer input on and sets knownPhone.
     */
    private static final String[] phoneModels = {
                "sonyericssonp900", "sonyericssonp910", "sonyericssonp800"};
	
    private static boolean fullScreenEnabled = true;
	
    public static boolean pointerEnabled = false;
    
    public static boolean knownPhone = false;
    
    /**
     * Set together with sagemKeys from the platform string; it makes keyPressed pass mapped soft
     * keys straight on to keyReleased.
     */
    public static boolean swapSoftKeys = false;
    
    private static boolean sagemKeys = false;
    /**
     * Set from the IsBB property; it makes paint redraw on every call and lets keyReleased accept
     * a release that had no press.
     */
    private static boolean isBlackBerry = false;
    /**
     * When true, paint draws straight into the Graphics it is given instead of into an off-screen
     * image.
     */
    public static boolean bufferedRender = false;
    
    /**
     * Set from the FullKeyboard property; it lets mapKey pass printable keys through as raw codes,
     * with their character in lastChar.
     */
    public static boolean fullKeyboard = false;

    /**
     * Indexed by currentScreen; it must be filled before start() or any input event, because every
     * callback dereferences it.
     */
    public static Screen[] screens=null;
    
    public static int currentScreen=0;
    
    private static String platform=null;
    
    /**
     * One colour per line drawn by drawBottomLines, with the first entry drawn highest.
     */
    public static int[] bottomLineColors=null;

	/**
	 * Stores itself in the static fields, so only one canvas is expected; a value of -255 in
	 * lastKey means no key is held.
	 */
	public GameCanvas(MIDlet midlet){
		super();
        instance=this;
        GameCanvas.midlet=midlet;
        display=Display.getDisplay(GameCanvas.midlet);
		lastKeyTime=0;
		lastKey=-1*255;
        
        // An exception while probing leaves the remaining flags at their defaults, and the
        // screen-mode and pointer checks below still run.
        try {
            // The UserAgent JAD property takes precedence over the system platform name; with
            // neither, the string unknown is searched, and it sets no flag.
            String platform=GameCanvas.midlet.getAppProperty("UserAgent");
            if (platform==null) platform=System.getProperty("microedition.platform");
            if (platform==null) platform="unknown";
    
            GameCanvas.platform=platform.toLowerCase();
            
            for (int i=0; i < phoneModels.length; i++) {
                if (GameCanvas.platform.indexOf(phoneModels[i])!=-1) {
                    fullScreenEnabled=false;
                    pointerEnabled=true;
                    knownPhone=true;
                    break;
                }
            }
            
            if (GameCanvas.platform.indexOf("sagem")!=-1) {
                sagemKeys=true;
                swapSoftKeys=true;
            }
            
            // getProperty cannot return null here because a non-null default is given; any value
            // other than exactly 1 leaves the flag off.
            String fullKeyboardSt=getProperty("FullKeyboard","0");
            if ((fullKeyboardSt!=null) && (fullKeyboardSt.equals("1"))) {
                fullKeyboard=true;
            }
            
            String isBB=getProperty("IsBB","0");
            if ((isBB!=null) && (isBB.equals("1"))) {
                isBlackBerry=true;
            }
                    
        } catch (Exception ex) {
        }
        
        // Phones on the model list skip full-screen mode; hasPointerEvents can still enable
        // pointers on any device.
        if (fullScreenEnabled) setFullScreenMode(true); 
        if (hasPointerEvents()) pointerEnabled=true;
        
        BitmapFont.repaintNeeded=true;
        lastKey=-1*255;
	}

	/**
	 * On the first call, while BitmapFont.graphics is null, it copies the canvas size into
	 * BitmapFont and creates the off-screen image. After that it redraws the current screen only
	 * when repaintNeeded is set, or on every call when isBlackBerry is set.
	 */
	protected final void paint(Graphics g){
		if (BitmapFont.graphics==null) {
			BitmapFont.width=instance.getWidth();
			BitmapFont.height=instance.getHeight();
            if (!bufferedRender) {
                BitmapFont.bufferImage=Image.createImage(BitmapFont.width,BitmapFont.height);
                BitmapFont.graphics=BitmapFont.bufferImage.getGraphics();
            }
		}

		if (BitmapFont.repaintNeeded || isBlackBerry) {
            BitmapFont.repaintNeeded = false;
            // In direct mode the target Graphics can differ from call to call, so it is assigned
            // again each time.
            if (bufferedRender) BitmapFont.graphics=g;
			// Undoes any translation left by the previous draw so the screen starts at the origin;
			// for example, a translate of (10,5) is undone by translating (-10,-5).
			BitmapFont.graphics.translate(-1*BitmapFont.graphics.getTranslateX(),-1*BitmapFont.graphics.getTranslateY());
            screens[currentScreen].draw();
            //copy the off-screen buffer to the display
            if (!bufferedRender) g.drawImage(BitmapFont.bufferImage,0,0,Graphics.TOP | Graphics.LEFT);
		}
	}

	private static long lastKeyTime;
    public static int lastKey;
    public static String lastChar=null;
    //when set, a screen stores the next released key in lastKey
    public static boolean captureKey=false;

	public final void keyPressed(int keyCode) {
		// Debounce: a press within 50 ms of the last release is dropped; lastKeyTime starts at 0,
		// so the first press passes.
		if (System.currentTimeMillis() - lastKeyTime < 50) return;

		int keyMapped=mapKey(keyCode);
		
        if (!isValidKey(keyMapped)) return;
        
		// Only one key at a time: a press while another key is held (lastKey is not -255) is
		// ignored until that key is released.
		if (lastKey != (-1*255)) return;
        
	    lastKey = keyMapped;
	    screens[currentScreen].keyPressed(keyMapped);
        
        BitmapFont.repaintNeeded=true;
        
        if (swapSoftKeys && ((keyMapped==3) || (keyMapped==4))) {
            //release soft keys at once
            keyReleased(keyMapped);
        }
	}

    /**
     * Accepts the values 1 to 8 that mapKey produces, the digit codes 48 to 57, '#' (35) and '*'
     * (42). On a full keyboard it also accepts any key for which mapKey just stored a character.
     * Because it reads lastChar, its result only holds right after mapKey. Game actions 9 to 12
     * from getGameAction are rejected.
     */
    private static boolean isValidKey(int key) {
        boolean valid=false;
        if ((key==6) || (key==2) || (key==5) || (key==8) || (key==1) || (key==7) || (key==3) || (key==4)) valid=true;
        else if ((key>=48) && (key<=57)) valid=true;
        else if ((key==35) || (key==42)) valid=true;
        else if (fullKeyboard && (lastChar!=null)) valid=true;
        
        return valid;
    }
    
	public final void keyReleased(int keyCode) {
        int keyMapped=mapKey(keyCode);
        
        //allow keyReleased without keyPressed for BlackBerry
		if ((lastKey == (-1*255)) && (!isBlackBerry)) return;
		
        //skip unknown keyCodes
        if (!isValidKey(keyMapped)) return;

        // A release of a key other than the held one is dropped, apart from the right soft key
        // substitution below.
        if (keyMapped != lastKey) {
            //on BlackBerry the right soft key may be released without a matching press
            if ((isBlackBerry) && (keyMapped == 4)) {
                lastKey = 4;
            } else return;
        }

        screens[currentScreen].keyReleased(keyMapped);
		// Clearing lastKey here lets the next press get past the one-key check in keyPressed.
		lastKey = (-1*255);
        
        BitmapFont.repaintNeeded=true;
        
        //key presses within 50ms after a release are ignored
		lastKeyTime=System.currentTimeMillis();
	}

    /**
     * Any touch turns pointerEnabled on, even if the device reported no pointer support; the press
     * position is kept for pointerReleased.
     */
    public final void pointerPressed(int x1,int y1) {
        pointerEnabled=true;
        
        pointerX=x1; pointerY=y1;
        screens[currentScreen].pointerPressed(x1,y1);
        BitmapFont.repaintNeeded=true;
    }
    
    public final void pointerReleased(int x1,int y1) {
        // Passes the stored press position, not the release position, so screens see both events
        // at the same point.
        screens[currentScreen].pointerReleased(pointerX,pointerY);
        BitmapFont.repaintNeeded=true;
        // Resets lastKey so a key held during the touch cannot block the next press.
        lastKey = (-1*255);
    }
    /**
     * @see javax.microedition.lcdui.Canvas#showNotify()
     */
    protected final void showNotify() {
        // Forgets any held key, so a release that was missed while the canvas was hidden cannot
        // block later presses.
        lastKey=(-1*255);
        BitmapFont.repaintNeeded=true;     
    }
	/**
     * Handles "sizeChanged" for this component.
     * @see javax.microedition.lcdui.Canvas#sizeChanged(int, int)
     */
    public final void sizeChanged(int w,int h) {
        BitmapFont.repaintNeeded=true;
    }
    
    /**
     * Returns defaultValue when the JAD property is missing or reading it throws; with a non-null
     * default, the result is never null.
     */
    public static String getProperty(String name, String defaultValue) {
        String value=null;
        
        try {
            value=midlet.getAppProperty(name);
        } catch (Exception ex) {
            value=defaultValue;
        }
        
        if (value==null) value=defaultValue;
        
        return value;
    }
    
    //maps a device key code to the game's key value
    private int mapKey(int keyCode) {
        // lastChar is cleared first, so only a printable full-keyboard key from this call leaves a
        // character for isValidKey.
        lastChar=null;
        
        int key=0;
        try {
            // getGameAction gives 0 for keys without an action. The result is used only after the
            // name and code checks below, so those checks take precedence; for example, a digit
            // key that the device also maps to UP still returns its own code.
            key=getGameAction(keyCode);
        } catch (IllegalArgumentException ex) {
            //some key, without action
        }
        
        String keyName=null;
        try {
            keyName=getKeyName(keyCode);
        } catch (IllegalArgumentException ex) {
            //some key, without value
        }

        if (keyName!=null) {
            String originalName=keyName;
            // Names are compared in lower case; originalName keeps the original case for lastChar.
            keyName=keyName.toLowerCase();
            
            if ((keyName.equals("soft1")) 
                || (keyName.equals("soft 1"))
                || (keyName.equals("soft_1")) 
                || (keyName.equals("softkey 1"))
                || (keyName.startsWith("left soft"))
                || (keyName.startsWith("left selection"))
            ) {
                // With sagemKeys set, keyCode -6 named as the left soft key is reported as the
                // right one (4), and -7 below is reported as the left one (3).
                if ((sagemKeys) && (keyCode==-6)) return 4;
                return 3;
            }
            if ((keyName.equals("soft2")) 
                || (keyName.equals("soft 2"))
                || (keyName.equals("soft_2")) 
                || (keyName.equals("softkey 4"))
                || (keyName.startsWith("right soft"))
                || (keyName.startsWith("right selection"))
            ) {
                if ((sagemKeys) && (keyCode==-7)) return 3;
                return 4;
            }
            if ((keyName.equals("clear")) 
                || (keyName.equals("back"))
                || (keyName.equals("backspace"))
                || (keyName.equals("back_space"))
            ) return 7;
            if ((keyName.equals("select"))
                || (keyName.equals("ok"))
                || (keyName.equals("send"))
                || (keyName.equals("fire"))
                || (keyName.equals("navi-center"))
                || (keyName.equals("start"))
                || (keyName.equals("trackball"))
            ) return 8;
            if ((keyName.equals("up"))
                || (keyName.equals("navi-up"))
                || (keyName.equals("up arrow"))
            ) return 1;
            if ((keyName.equals("down"))
                || (keyName.equals("navi-down"))
                || (keyName.equals("down arrow"))
            ) return 6;
            if ((keyName.equals("left"))
                || (keyName.equals("navi-left"))
                || (keyName.equals("left arrow"))
                || (keyName.equals("sideup"))
            ) return 2;
            if ((keyName.equals("right"))
                || (keyName.equals("navi-right"))                
                || (keyName.equals("right arrow"))                
                || (keyName.equals("sidedown"))
            ) return 5;
            
            // A one-letter name such as A returns the raw keyCode and sets lastChar to A. This
            // check runs before the q, w, o and p soft-key letters, so on a full keyboard those
            // letters are typed rather than used as soft keys.
            if (fullKeyboard) {
                //printable keys keep their own code and store the character
                if (keyName.length()==1) {
                    lastChar=originalName;
                    return keyCode;
                } else if (keyName.equals("space")) {
                    lastChar=" ";
                    return keyCode;
                }
            }
            
            if (keyName.equals("escape")) return 4;
            
            if ((keyName.equals("q")) || (keyName.equals("w"))) return 3;
            if ((keyName.equals("o")) || (keyName.equals("p"))) return 4;
        }
    
        // Fallback by raw code when the name was missing or matched nothing; digits, '#' and '*'
        // return their own code, which are the values isValidKey accepts.
        switch (keyCode) {
            //left soft key
            case -6:
            case -21:
            case 21:
            case 105:
            case -202:
            case 112:
            case 57345:
                return 3;
            //right soft key
            case -7:
            case -22:
            case 22:
            case 106:
            case -203:
            case 113:
            case 57346:
                return 4;
            //select
            case -5:
            case -10:
            case -20:
            case 20:
            case 23:
            case -14:
            case -26:
            case -200:
            case '\n':
            case '\r':
                return 8;
            //clear
            case -8:
            case -11:
            case -16:
            case -19:
            case -204:
                return 7;
            case '#':
            case '*':
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                return keyCode;
        }
        
        // Last resort: the device's game action, or else the raw code, which isValidKey then
        // rejects unless it is a digit, '#' or '*', or fullKeyboard stored a character.
        if (key!=0) return key;
        
        return keyCode;
    }
    
    /**
     * show() runs while currentScreen still names the previous screen; screenId must be a valid
     * index into screens.
     */
    public static void setScreen(int screenId) {
        screens[screenId].show();
        currentScreen = screenId;
    }
    
    public static void setDelay(int delay){
        // Zero means the default of 500 ms; any other value, including the -1 from exit(), is
        // stored unchanged.
        if(delay==0) delay=500;
        pauseTime=delay;
    }
    
    //mode 1 asks for the full screen again, as after a native screen
    public static void setMode(int mode){
        // Has no effect on phones from the model list; any mode other than 1 turns full-screen
        // mode off.
        if (fullScreenEnabled) instance.setFullScreenMode(mode==1);
    }
    
    //shows the canvas and repaints it while a screen asks for it, until exit() sets pauseTime to -1
    public static void start(){
        display.setCurrent(instance);
        // serviceRepaints waits for paint to finish before the thread sleeps; with pauseTime at 0
        // the thread checks the flag without pausing.
        new Thread(){
            public void run(){
                while (pauseTime!=-1) {
                    if (BitmapFont.repaintNeeded) {
                        instance.repaint();
                        instance.serviceRepaints();
                    }
                    try {
                        Thread.sleep(pauseTime);
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }.start();
    }
    
    public static void exit(){
        // Setting pauseTime to -1 ends the repaint loop after its current sleep.
        setDelay(-1);
        midlet.notifyDestroyed();
    }
    
    public final static Image loadImage(String path){
        Image img=null;
        try {
            // On failure the message is printed and null is returned, so callers must check the
            // result.
            img = Image.createImage(path);
        } catch (Exception ex) {
            System.out.println("Image "+path+" not found");
        }
        return img;
    }
    
	public static void drawBottomLines() {
		// Lines stack upward from the bottom edge, with the first colour highest; with 32 colours
		// and a height of 320 they cover y 288 to 319.
		for (int i=0; i<bottomLineColors.length; i++) {
			BitmapFont.graphics.setColor(bottomLineColors[i]);
			BitmapFont.graphics.drawLine(0,BitmapFont.height-bottomLineColors.length+i,BitmapFont.width,BitmapFont.height-bottomLineColors.length+i);
		}
	}
}
