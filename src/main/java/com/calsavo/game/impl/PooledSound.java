/*
 * Wraps one sound id of the SoundPool that AssetAudio shares among all sounds.
 */
package com.calsavo.game.impl;

import android.media.SoundPool;

import com.calsavo.game.Sound;

/**
 * A short sound loaded into a SoundPool; play gives the same volume to both channels.
 */
public class PooledSound implements Sound {
	final SoundPool soundPool;
	final int soundId;

	public PooledSound(SoundPool soundPool, int soundId) {
		this.soundPool = soundPool;
		this.soundId = soundId;
	}

	@Override
	public void play(float volume) {
		// Priority 0, no loop and rate 1, which is normal speed.
		soundPool.play(soundId, volume, volume, 0, 0, 1);
	}
}
