package game;

import app.core.GameCanvas;
import app.ui.BitmapFont;

/** Starts a MIDlet of the suite in MicroEmulator's headless mode, in this JVM, and works its keys and pointer. */
public final class Emulator {
    /**
     * Negative codes for the navigation and soft keys; keys() sends other keys as char values,
     * e.g. '1' as 49.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public interface Condition {
        boolean met();
    }

    public static void start(final String midlet, final String device, final String jad) throws Exception {
        Thread host = new Thread() {
            public void run() {
                // The system class loader puts the MIDlet in this JVM's classes, so the statics
                // the tests read are the ones the MIDlet sets.
                org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--device", device,
                    "--propertiesjad", jad, midlet});
            }
        };
        // Daemon, so the test JVM can exit while the emulator thread still runs.
        host.setDaemon(true);
        host.start();
        waitFor(new Condition() {
            public boolean met() {
                // This wait only needs the screen buffer, which painted() reads.
                return BitmapFont.bufferImage != null;
            }
        });
    }

    /** starts the MIDlet on the 240x320 device with the suite's JAD, and waits for its first screen */
    public static void start(String midlet) throws Exception {
        start(midlet, "org/microemu/device/large/device.xml", "cardgames.jad");
        waitFor(new Condition() {
            public boolean met() {
                return painted();
            }
        });
    }

    /** the bottom lines of the screen carry the game's palette once a screen has been painted */
    public static boolean painted() {
        if (BitmapFont.bufferImage == null) return false;
        int[] pixel = new int[1];
        BitmapFont.bufferImage.getRGB(pixel, 0, 1, 0, BitmapFont.bufferImage.getHeight() - 1, 1, 1);
        // Alpha is masked off; only the 24-bit RGB is compared with the palette's last entry.
        return (pixel[0] & 0xFFFFFF) == GameData.palette[GameData.palette.length - 1];
    }

    public static void key(int code) {
        GameCanvas.instance.keyPressed(code);
        // The pauses give the canvas time to handle each event: 100 ms per key or tap.
        pause(20);
        GameCanvas.instance.keyReleased(code);
        pause(80);
    }

    public static void keys(String digits) {
        for (int i = 0; i < digits.length(); i++) key(digits.charAt(i));
    }

    public static void tap(int x, int y) {
        GameCanvas.instance.pointerPressed(x, y);
        pause(20);
        GameCanvas.instance.pointerReleased(x, y);
        pause(80);
    }

    public static void waitFor(Condition condition) {
        // At most 100 polls 50 ms apart, about 5 seconds, then one last check before failing.
        for (int i = 0; i < 100 && !condition.met(); i++) pause(50);
        if (!condition.met()) throw new AssertionError("timed out");
    }

    public static void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
