/*
 * Base class for a game screen that keeps its owning game and declares hooks for per-frame update
 * and render, plus pause, resume and dispose.
 */
package com.calsavo.game;

public abstract class Screen {
    protected final Game game;

    public Screen(Game game) {
        this.game = game;
    }

    public abstract void update(float deltaTime);
    public abstract void render(float deltaTime);

    public abstract void pause();
    public abstract void resume();

    public abstract void dispose();
}
