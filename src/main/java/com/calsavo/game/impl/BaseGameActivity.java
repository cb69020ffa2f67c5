/*
 * Sets up the view, GlGame, AssetOpener and AssetAudio in onCreate, and acts as the renderer on
 * the GL thread. onSurfaceCreated stores the new GL10 in glGame before it creates or resumes the
 * screen, and it resets the frame clock. onDrawFrame then updates the screen and renders it with
 * the seconds since the last frame. onPause pauses the view before the screen, and the next
 * surface after a resume brings the screen back through resume. Subclasses supply only createGame.
 */
package com.calsavo.game.impl;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.calsavo.game.Audio;
import com.calsavo.game.FileOpener;
import com.calsavo.game.Game;
import com.calsavo.game.Screen;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hosts the game in a GLSurfaceView that fills the activity, with itself as the renderer. The
 * first surface creates the screen through createGame and every later surface resumes it; each
 * frame hands the screen the seconds since the previous frame.
 */
public abstract class BaseGameActivity extends Activity implements Game, GLSurfaceView.Renderer {
	public GLSurfaceView gameView;
	public FrameLayout rootLayout;
	GlGame glGame;
	FileOpener fileOpener;
	Audio audio;
	Screen screen;
	/**
	 * SystemClock.elapsedRealtime of the previous frame, or of the surface before the first one.
	 */
	long lastFrameTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameView = new GLSurfaceView(this);
		gameView.setRenderer(this);
		rootLayout = new FrameLayout(this);
		rootLayout.addView(gameView);
		setContentView(rootLayout);
		// GlGame reads its size from this view, and its gl stays null until the first surface
		// exists.
		glGame = new GlGame(gameView);
		fileOpener = new AssetOpener(getAssets());
		audio = new AssetAudio(getAssets());
	}

	/**
	 * Builds the game's screen; called on the GL thread when the first surface is created.
	 */
	public abstract Screen createGame();

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// This is set before createGame or resume, so screens that fetch GL through GlGame get
		// this surface's GL.
		glGame.gl = gl;
		if (screen == null) {
			screen = createGame();
		} else {
			screen.resume();
		}
		// Resetting here gives the first frame after a new surface, perhaps after a long pause, a
		// small delta instead of the whole gap.
		lastFrameTime = SystemClock.elapsedRealtime();
	}

	/**
	 * The size is read from the view when needed, so nothing is kept here.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long now = SystemClock.elapsedRealtime();
		// Milliseconds to seconds: 16 ms since the last frame gives 0.016.
		float deltaTime = (now - lastFrameTime) / 1000.0f;
		lastFrameTime = now;
		// Update runs before render, so each drawn frame shows the state after this step.
		screen.update(deltaTime);
		screen.render(deltaTime);
	}

	/**
	 * The view pauses first, which waits for the GL thread to stop drawing, so the screen pauses
	 * while no frame runs.
	 */
	@Override
	public void onPause() {
		gameView.onPause();
		if (screen != null) {
			screen.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		gameView.onResume();
	}

	@Override
	public Screen getScreen() {
		return screen;
	}

	public GlGame getGlGame() {
		return glGame;
	}

	public FileOpener getFileOpener() {
		return fileOpener;
	}

	public Audio getAudio() {
		return audio;
	}
}
