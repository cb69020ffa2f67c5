/*
 * Controls one music track: playback, volume, looping, pausing, stopping and releasing it.
 */
package com.calsavo.game;

public interface Music {
    public void play();

    public void setVolume(float volume);

    public void setLooping(boolean isLooping);

    public void pause();

    public void stop();

    public void release();
}
