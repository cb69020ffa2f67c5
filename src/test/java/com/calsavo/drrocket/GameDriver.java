/*
 * Drives GameActivity deterministically under Robolectric. The constructor resets the fake
 * services and the activity's statics, runs the optional setup, registers the music asset, builds
 * the activity and makes its first surface by hand. frame adds one to a counter, lets the main
 * looper run for that frame's share of a second, then calls onDrawFrame. run repeats frame, and
 * tap turns world units into pixels from RaceScreen's state before sending a down and an up, each
 * followed by a frame. Tests read the game's state through activity.game.
 */
package com.calsavo.drrocket;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calsavo.game.graphics.Viewport;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import host.PlainGL10;

/**
 * The host's part under Robolectric: builds GameActivity and plays the GL thread, calling the
 * renderer with a plain GL10 at 60 frames a second of host time while the main looper runs the
 * same time. Presses go through the game view's touch listener, in screen pixels.
 */
public class GameDriver {
	/**
	 * Indexed by RaceScreen.state, so the names must stay in state order; frame looks up a name
	 * here when verbose is set.
	 */
	static final String[] STATE_NAMES = { "title", "stage race", "endless race", "match", "menu",
			"stage select", "pause", "options", "result", "exit dialog" };

	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	public GL10 gl = PlainGL10.create();
	/** Prints each change of RaceScreen's state when set. */
	public boolean verbose;
	/**
	 * Starts at -1 so the first frame always counts as a change and prints the starting state.
	 */
	int lastState = -1;
	/**
	 * Frames run since construction; host time is frames / 60 seconds.
	 */
	long frames;

	public GameDriver() {
		this(false, null);
	}

	public GameDriver(boolean verbose) {
		this(verbose, null);
	}

	/** Launches the game after setup, which may prepare the device or the services first. */
	public GameDriver(Runnable setup) {
		this(false, setup);
	}

	GameDriver(boolean verbose, Runnable setup) {
		this.verbose = verbose;
		// A fresh process and fresh services for each run: statics outlive one test.
		GoogleApiClient.failure = null;
		Snapshots.saved.clear();
		Snapshots.conflicts.clear();
		Leaderboards.best.clear();
		Achievements.unlocked.clear();
		GameActivity.playerRank = GameActivity.previousRank = 0;
		GameActivity.lastScore = GameActivity.cachedScoreTag = "0";
		GameActivity.connecting = false;
		if (setup != null) {
			setup.run();
		}
		// MediaPlayer under Robolectric plays only the data sources it was told about.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(openFd("music.ogg")), new ShadowMediaPlayer.MediaInfo(4000, 0));
		// setup takes the activity through create, start and resume and makes it visible, so the
		// view exists before surface reads its size.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		// No real GL thread runs here, so the first surface is made by hand, and through it
		// createGame builds the screen.
		surface();
	}

	static AssetFileDescriptor openFd(String file) {
		try {
			return RuntimeEnvironment.getApplication().getAssets().openFd(file);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** A new surface, as the GL thread makes one after start or after a pause. */
	public void surface() {
		View view = activity.gameView;
		// A null config is passed because BaseGameActivity does not read it.
		activity.onSurfaceCreated(gl, null);
		activity.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
	}

	/** Runs frames for the given seconds of host time, or until the activity finishes. */
	public void run(float seconds) {
		long start = frames;
		// seconds * 60 frames: run(1.5f) runs 90 frames, and it stops early once the activity is
		// finishing.
		while ((frames - start) < seconds * 60 && !activity.isFinishing()) {
			frame();
		}
	}

	/** One frame: the main looper runs to the frame's time, then the renderer draws it. */
	public void frame() {
		frames++;
		// Integer division spreads 1000 ms over 60 frames in steps of 16 or 17 ms: frame 1 gets 16
		// - 0, frame 2 gets 33 - 16 and frame 3 gets 50 - 33, so every 60 frames add exactly 1000
		// ms.
		long now = frames * 1000 / 60;
		long before = (frames - 1) * 1000 / 60;
		// Messages and delayed runnables that fall due within this step run before the frame is
		// drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - before));
		activity.onDrawFrame(gl);
		// game may still be null, and then no state is tracked.
		RaceScreen game = activity.game;
		if (game != null && game.state != lastState) {
			lastState = game.state;
			if (verbose) {
				System.out.println(String.format("%6.2f s  %s", frames / 60f, STATE_NAMES[lastState]));
			}
		}
	}

	/** Puts a finger down at a point of the screen, in pixels. */
	public void press(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	/** Lifts the finger at a point of the screen, in pixels. */
	public void release(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Presses and releases a point given in the units the current screen's buttons use. */
	public void tap(float worldX, float worldY) {
		float x = screenX(worldX);
		float y = screenY(worldY);
		press(x, y);
		// The frame between down and up lets the screen see the press before the release, and the
		// frame after lets it act on the tap.
		frame();
		release(x, y);
		frame();
	}

	float screenX(float worldX) {
		RaceScreen game = activity.game;
		float w = activity.gameView.getWidth();
		float h = activity.gameView.getHeight();
		// States 1 and 2 are the races, which use the clipped race viewport; every other state
		// uses a view 960 units tall centred on 0.
		if (game.state == 1 || game.state == 2) {
			// Maps -clipWidth to pixel 0 and clipWidth to pixel w.
			return (worldX + Viewport.clipWidth) * w / (Viewport.clipWidth * 2.0f);
		}
		// Example: on a 1920x1080 view, worldX 0 gives (0 + 1920 * 480 / 1080) * 1080 / 960, which
		// is 853.33 * 1.125 = 960, the centre.
		return (worldX + w * 480.0f / h) * h / 960.0f;
	}

	float screenY(float worldY) {
		RaceScreen game = activity.game;
		float h = activity.gameView.getHeight();
		if (game.state == 1 || game.state == 2) {
			// Maps -480 to pixel 0 and clipOffsetY to pixel h.
			return (worldY + 480.0f) * h / (Viewport.clipOffsetY + 480.0f);
		}
		// Maps -480 to 0 and 480 to h, so worldY 0 lands at h / 2.
		return (worldY + 480.0f) * h / 960.0f;
	}

	void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now, with meta state 0, for a single pointer.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		// The event goes through the view, so the game's touch listener gets it as it would get a
		// finger.
		activity.gameView.dispatchTouchEvent(e);
		// The event returns to the pool once it has been dispatched.
		e.recycle();
	}
}
