package app.net;

import game.action.VideoPokerScreen;

/**
 * The game's link for its requests. No game server exists for this program: each request
 * is answered offline, on its own thread, by VideoPokerScreen.simulateServer.
 */
public final class ServerLink implements Runnable {
    public static boolean busy = false;
    public static final ServerLink client = new ServerLink();

    private VideoPokerScreen screen;

    public final void send(String request, VideoPokerScreen screen) {
        this.screen = screen;
        new Thread(this).start();
    }

    public final void run() {
        String reply = VideoPokerScreen.simulateServer();
        busy = false;
        screen.handleResponse(reply);
    }
}
