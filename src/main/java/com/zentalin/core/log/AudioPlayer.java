/*
 * Plays one local audio file at a time through a single MediaPlayer on the music stream, without
 * looping, creating the player on first use. Each playPath call resets the player, so a new file
 * replaces whatever is playing; stop resets it for reuse and release frees it.
 */
package com.zentalin.core.log;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class AudioPlayer {
	private MediaPlayer mediaPlayer;

	public void stop() {
		if (mediaPlayer != null)
			mediaPlayer.reset();
	}

	private void initPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setLooping(false);
	}

	public void play(File file) {
		playPath(file.getAbsolutePath());
	}

	public void playPath(String path) {
		if (mediaPlayer == null)
			initPlayer();

		try {
			// Errors are only printed and playback is silently skipped.
			FileInputStream f = new FileInputStream(path);
			// Reset returns the player to its idle state, which setDataSource requires when a
			// source was set before.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(f.getFD());
			f.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
		}
	}
}
