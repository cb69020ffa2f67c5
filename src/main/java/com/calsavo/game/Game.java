/*
 * Gives access to the game's currently active screen.
 */
package com.calsavo.game;

public interface Game {
    public Screen getScreen();
}
