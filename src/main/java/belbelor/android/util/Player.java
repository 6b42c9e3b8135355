package belbelor.android.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Streams one audio URL at a time through MediaPlayer.
 */
public class Player {

	private MediaPlayer mediaPlayer;
	private boolean prepared = false;
	/**
	 * Whether the stream should play; a stream still preparing to start counts as playing.
	 */
	private boolean playing = false;

	/**
	 * Releases the current stream and starts the new one once it is prepared.
	 */
	public void playUrl(String url) {
		// Releases any earlier player and clears both flags, so no state from the old stream
		// carries over.
		stop();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (playing) {
					mp.start();
				}
			}
		});
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
			// Set only after setDataSource succeeds. On a bad URL the new player stays idle and
			// playing stays false.
			playing = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resumes the current stream. While it is still preparing it starts by itself.
	 */
	public void play() {
		playing = mediaPlayer != null;
		if (playing && prepared) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		if (isPlaying() && prepared) {
			mediaPlayer.pause();
		}
		playing = false;
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
		playing = false;
	}

	public boolean isPlaying() {
		// Before preparing ends, MediaPlayer.isPlaying is false, so a pending start counts as
		// playing. playing is true only while mediaPlayer is set.
		return playing && (!prepared || mediaPlayer.isPlaying());
	}
}
