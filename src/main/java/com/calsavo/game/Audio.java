/*
 * Factory that creates music and sound objects from file names.
 */
package com.calsavo.game;

public interface Audio {
    public Music newMusic(String filename);
    public Sound newSound(String filename);
}
