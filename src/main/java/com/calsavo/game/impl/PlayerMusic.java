/*
 * Keeps track of preparation because a MediaPlayer must be prepared again after stop before it can
 * start. play takes care of that, and pause acts only while playing.
 */
package com.calsavo.game.impl;

import android.media.MediaPlayer;

import com.calsavo.game.Music;

/**
 * Music streamed by a MediaPlayer that arrives prepared. After stop, play prepares it again.
 */
public class PlayerMusic implements Music {
	final MediaPlayer player;
	/**
	 * Starts true because AssetAudio hands over a player it has already prepared.
	 */
	boolean prepared = true;

	public PlayerMusic(MediaPlayer player) {
		this.player = player;
	}

	/**
	 * Does nothing while already playing; a paused player carries on where it stopped.
	 */
	@Override
	public void play() {
		if (player.isPlaying())
			return;
		try {
			if (!prepared) {
				player.prepare();
				prepared = true;
			}
			player.start();
		} catch (Exception e) {
			// A failed prepare leaves prepared false, so the next play tries to prepare again.
			throw new RuntimeException("Couldn't play music", e);
		}
	}

	@Override
	public void setVolume(float volume) {
		player.setVolume(volume, volume);
	}

	@Override
	public void setLooping(boolean isLooping) {
		player.setLooping(isLooping);
	}

	@Override
	public void pause() {
		if (player.isPlaying())
			player.pause();
	}

	@Override
	public void stop() {
		player.stop();
		// After stop, the MediaPlayer needs prepare before its next start.
		prepared = false;
	}

	@Override
	public void release() {
		player.release();
	}
}
