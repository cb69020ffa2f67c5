/*
 * Shared between BaseGameActivity and the screens. The width and height are read from the view on
 * each call, so they follow layout changes, and gl is null before the first surface.
 */
package com.calsavo.game.impl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL10 of the current surface and the size of the view it draws into. BaseGameActivity sets
 * gl on each new surface.
 */
public class GlGame {
	final GLSurfaceView view;
	GL10 gl;

	GlGame(GLSurfaceView view) {
		this.view = view;
	}

	public GL10 getGL() {
		return gl;
	}

	public int getWidth() {
		return view.getWidth();
	}

	public int getHeight() {
		return view.getHeight();
	}
}
