/*
 * Plays a short sound effect at a given volume.
 */
package com.calsavo.game;

public interface Sound {
    public void play(float volume);
}
