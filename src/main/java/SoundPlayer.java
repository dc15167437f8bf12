import java.io.ByteArrayInputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.PlayerListener;

// Plays the sounds of a sound bank (a pack of MIDI or WAV files, by index) through MMAPI, one at a time.
// tracks are the numbered banks (bank n is pack n, loaded on demand by GameUtil.trackAt). As an
// EventListener it is a scene's music: once started (GameUtil.start) it plays track, looping when loop.
public class SoundPlayer extends EventListener implements PlayerListener {
	/**
	 * Holds eight banks. A bank is kept here until reset unloads it.
	 */
	public ViewSettings[] tracks = new ViewSettings[8];
	public ViewSettings bank;
	public int track = -1;
	public boolean loop;
	public javax.microedition.media.Player player;
	// the sound playing (-1: none)
	public int playing = -1;

	public void play(int sound, boolean repeat) {
		// Only one sound plays at a time. A skipped or failed play leaves nothing playing.
		stop();
		if (bank == null || sound < 0 || !GameUtil.isSoundOn()) {
			return;
		}
		Object data = GameUtil.elementAt(bank.config.pack, sound);
		if (!(data instanceof byte[])) {
			return;
		}
		byte[] bytes = (byte[]) data;
		// A WAV file begins with "RIFF". Anything else is passed to MMAPI as MIDI.
		String type = bytes.length > 4 && bytes[0] == 'R' && bytes[1] == 'I' ? "audio/x-wav" : "audio/midi";
		try {
			player = Manager.createPlayer(new ByteArrayInputStream(bytes), type);
			player.addPlayerListener(this);
			player.realize();
			if (repeat) {
				// A loop count of -1 repeats until stopped.
				player.setLoopCount(-1);
			}
			player.start();
			// Set only after start succeeds, so a failure leaves playing at -1.
			playing = sound;
		} catch (Exception e) {
			// Closing a player that was created but failed later keeps the rule that a null player
			// means nothing is held.
			if (player != null) {
				player.close();
			}
			player = null;
			playing = -1;
		}
	}

	// Plays the player's track (going on when it already plays).
	public void start() {
		// Calling start again on the track already playing does not restart it.
		if (player != null && playing == track) {
			return;
		}
		play(track, loop);
	}

	public void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
			}
			player.close();
			player = null;
		}
		playing = -1;
	}

	// Stops and lets go of the current bank's player and the banks loaded for it.
	public void reset() {
		stop();
		for (int i = 0; i < tracks.length; i++) {
			// The current bank stays loaded. Only the others are unloaded and dropped.
			if (tracks[i] != null && tracks[i] != bank) {
				GameUtil.unload(tracks[i]);
				tracks[i] = null;
			}
		}
	}

	// As music: plays its track once it runs and nothing plays.
	public void onAction(int time, int delta) {
		// Scene music without a bank of its own borrows the bank of the session's audio player.
		if (bank == null && this != GameUtil.appSession().audio) {
			bank = GameUtil.appSession().audio.bank;
		}
		// After a non-looping track ends, player is still set, so it is not started again.
		if (player == null && track >= 0 && bank != null) {
			start();
		}
	}

	public void playerUpdate(javax.microedition.media.Player source, String event, Object data) {
		// Events from an older player are ignored. A looping track never clears playing.
		if (source == player && PlayerListener.END_OF_MEDIA.equals(event) && !loop) {
			playing = -1;
		}
	}
}
