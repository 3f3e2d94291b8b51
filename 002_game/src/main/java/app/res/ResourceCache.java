package app.res;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import app.core.GameCanvas;

/** Plays the game's sounds (the paths in sounds) through javax.microedition.media; a device without audio stays silent. */
public final class ResourceCache
{
	public String[] sounds;
	private Player music;
	private Player effect;
	private boolean playing = false;

	/** plays a sound the given number of times */
	public final void playSound(int index, int loops)
	{
		// Closing the last effect first means only one effect player is held at a time.
		close(effect);
		effect = start(index, loops);
	}

	/** plays a sound over and over until stop */
	public final void play(int index)
	{
		close(music);
		// A loop count of -1 makes the player repeat until it is closed.
		music = start(index, -1);
		playing = true;
	}

	public final void stop()
	{
		close(music);
		music = null;
		playing = false;
	}

	public final boolean isPlaying()
	{
		return playing;
	}

	/** whether the phone has a vibrator the game may use */
	public final boolean vibrationEnabled()
	{
		// vibrate(0) starts no vibration. It only reports whether the vibrator can be controlled.
		return GameCanvas.display.vibrate(0);
	}

	private Player start(int index, int loops)
	{
		InputStream input = null;
		Player player = null;
		try
		{
			input = getClass().getResourceAsStream(sounds[index]);
			player = Manager.createPlayer(input, "audio/x-wav");
			player.setLoopCount(loops);
			player.start();
			return player;
		}
		catch(Exception err)
		{
			// Any failure, such as no audio, ends silently with a null player; close ignores null.
			close(player);
			try
			{
				// The stream is closed here only when no player was created from it.
				if(player == null && input != null)
					input.close();
			}
			catch(Exception closeErr)
			{}
			return null;
		}
	}

	private static void close(Player player)
	{
		if(player != null)
			player.close();
	}
}
