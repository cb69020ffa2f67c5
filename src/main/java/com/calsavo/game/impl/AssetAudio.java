/*
 * Implements Audio over the asset folder. newSound loads a file into the one shared SoundPool and
 * wraps its id in a PooledSound, while newMusic gives each track its own prepared MediaPlayer
 * wrapped in a PlayerMusic.
 */
package com.calsavo.game.impl;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.calsavo.game.Audio;
import com.calsavo.game.Music;
import com.calsavo.game.Sound;

import java.io.IOException;

/**
 * Loads sounds into one SoundPool and music into its own MediaPlayer, both from the app's assets.
 */
public class AssetAudio implements Audio {
	final AssetManager assets;
	final SoundPool soundPool;

	public AssetAudio(AssetManager assets) {
		this.assets = assets;
		// Up to 20 sounds can play at once, all on the music stream.
		this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
	}

	/**
	 * Gives null when the file cannot be opened or prepared, and the caller then goes without
	 * music.
	 */
	@Override
	public Music newMusic(String filename) {
		MediaPlayer player = new MediaPlayer();
		try {
			// prepare runs synchronously, so the returned music can start at once.
			player.setDataSource(assets.openFd(filename));
			player.prepare();
		} catch (Exception e) {
			// The native player is freed before giving up, so a failed load holds no player.
			player.release();
			return null;
		}
		return new PlayerMusic(player);
	}

	@Override
	public Sound newSound(String filename) {
		try {
			AssetFileDescriptor descriptor = assets.openFd(filename);
			// SoundPool.load works asynchronously, so a sound played straight after loading may
			// stay silent until the load completes.
			int soundId = soundPool.load(descriptor, 0);
			return new PooledSound(soundPool, soundId);
		} catch (IOException e) {
			// Unlike a missing track, a missing sound ends the load with an exception.
			throw new RuntimeException("Couldn't load sound '" + filename + "'", e);
		}
	}
}
