package com.calsavo.game.graphics;

import com.calsavo.game.impl.GlGame;

import javax.microedition.khronos.opengles.GL10;

public class Viewport {
	public static float worldWidth;
	public static float worldHeight;

	public static float clipWidth;
	public static float clipOffsetY;

	/**
	 * This flag is static, so all Viewport instances share it. apply and applyWide reload the
	 * matrices only when switching from the other projection.
	 */
	public static boolean projected = false;

	public float aspect = 1.45f;

	final GlGame game;

	public Viewport(GlGame game) {
		this.game = game;
		computeSizes();
	}

	/**
	 * Sets the world and clip sizes from the view's current size.
	 */
	void computeSizes() {
		final int w = game.getWidth();
		final int h = game.getHeight();

		// World height is fixed at 480 and width follows the screen ratio, e.g. 800x480 gives 800.
		// glOrthof uses these as half extents.
		worldWidth = w * 480.0f / h;
		worldHeight = 480;

		// On screens taller than aspect times width, the half width stays at 270 and the lower
		// edge moves instead. Integer math, e.g. 480x800 gives 800*540/480 - 480 = 420.
		if ( h > aspect * w ) {
			clipWidth = 270;
			clipOffsetY = h * 540 / w - 480;
		} else {
			final float clipHeight = 540 * aspect;
			clipWidth = w * clipHeight / h / 2;
			clipOffsetY = clipHeight - 480;
		}
	}

	/**
	 * Recomputes the sizes for the view's current size and reloads apply's projection. projected
	 * is cleared first, so apply does not skip the reload.
	 */
	public void resizeProjected() {
		computeSizes();
		projected = false;
		apply();
	}

	/**
	 * Recomputes the sizes for the view's current size and reloads applyWide's projection.
	 * projected is set first, so applyWide does not skip the reload.
	 */
	public void resize() {
		computeSizes();
		projected = true;
		applyWide();
	}

	public void apply() {
		if (projected == false) {
			GL10 gl = game.getGL();

			gl.glViewport(0, 0, game.getWidth(), game.getHeight());
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Bottom is +worldHeight and top is -worldHeight, so y grows downward on screen.
			gl.glOrthof(-worldWidth, worldWidth, worldHeight, -worldHeight, -1, 1);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();

			projected = true;
		}
	}

	public void applyWide() {
		if (projected == true) {
			GL10 gl = game.getGL();

			gl.glViewport(0, 0, game.getWidth(), game.getHeight());
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glOrthof(-clipWidth, clipWidth, clipOffsetY, -480, -1, 1);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();

			projected = false;
		}
	}

	/**
	 * Always reloads the projection but leaves projected unchanged, so a later apply or applyWide
	 * may skip its reload.
	 */
	public void applyFixedHeight() {
		GL10 gl = game.getGL();

		final int w = game.getWidth();
		final int h = game.getHeight();

		final float halfWidth = w * 400.0f / h;

		gl.glViewport(0, 0, w, h);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-halfWidth, halfWidth, 400, -400, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
}
