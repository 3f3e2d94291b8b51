/*
 * Stops the music if it is playing, otherwise starts it again, and sets the sound button's text to
 * match.
 */
package game.blackjack;

import app.event.Action;
import game.org.BlackjackTable;

final class SoundToggleAction implements Action {
	public final void perform() {
		if (BlackjackTable.resourceCache.isPlaying()) {
			BlackjackTable.resourceCache.stop();
			BlackjackScreen.soundButton.text = "0FF";
		} else {
			BlackjackTable.resourceCache.play(BlackjackTable.backgroundMusic);
			BlackjackScreen.soundButton.text = "0N";
		}
	}
}
