/*
 * A base for GL screens: the constructor casts the owning Game to BaseGameActivity and takes its
 * GlGame once. Subclasses then reach the GL and the view size through game, and the activity's
 * services through activity.
 */
package com.calsavo.framework.screen;

import com.calsavo.game.Game;
import com.calsavo.game.Screen;
import com.calsavo.game.impl.BaseGameActivity;
import com.calsavo.game.impl.GlGame;

/**
 * A screen drawn with GL inside a BaseGameActivity. game here is the activity's GlGame, for the
 * GL10 and the view size; activity is the owner itself, for resources, assets and audio.
 */
public abstract class GLScreen extends Screen {
	protected final GlGame game;
	protected final BaseGameActivity activity;

	/**
	 * owner must be a BaseGameActivity.
	 */
	public GLScreen(Game owner) {
		super(owner);
		// Any other kind of Game fails here with a ClassCastException.
		activity = (BaseGameActivity) owner;
		game = activity.getGlGame();
	}
}
