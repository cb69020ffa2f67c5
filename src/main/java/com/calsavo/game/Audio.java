package com.calsavo.game;

/**
 * Creates music and sound objects by file name.
 */
public interface Audio {
    public Music createMusic(String filename);
    public Sound createSound(String filename);
}
