/*
 * Robolectric tests of saved progress, lifecycle and avatar images. recorder wraps an interface in
 * a proxy that logs each call's name, so the tests can check which music and GL calls a lifecycle
 * step makes. The static GameActivity.gameState and GameAssets fields are read and replaced
 * directly, and are reset at the end where later tests could see them.
 */
package com.calsavo.drrocket;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.calsavo.drrocket.objects.TouchButton;
import com.calsavo.drrocket.util.AesCipher;
import com.calsavo.drrocket.util.BitmapTexture;
import com.calsavo.drrocket.util.CircleImageLoader;
import com.calsavo.game.Music;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
	final List<String> log = new ArrayList<>();

	/** A type whose calls are logged by name, then handed to target when there is one. */
	<T> T recorder(Class<T> type, Object target) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			log.add(m.getName());
			// With no target every call returns null, which suits void methods such as Music's.
			return target == null ? null : m.invoke(target, a);
		}));
	}

	static void tap(GameDriver d, int button) {
		TouchButton b = d.activity.game.buttons.slots[button];
		d.tap(b.x, b.y);
	}

	/** Job 10: progress saved at destroy is what a new activity loads and plays with. */
	@Test
	public void progressSurvivesNewActivity() {
		GameDriver d = new GameDriver();
		// The live static state is changed, then destroying the activity writes it out.
		SaveData s = GameActivity.gameState;
		s.unlockStage = 7;
		s.bestScore = "1234";
		s.musicDisabled = true;
		d.controller.pause().stop().destroy();
		// The stored value does not hold the score as plain text.
		assertFalse(d.activity.getPreferences(0).getString("gamestate", "").contains("1234"));
		// Setup resets the static state to defaults, so the values checked next can only come from
		// the preferences.
		d = new GameDriver(() -> GameActivity.gameState = new SaveData());
		s = GameActivity.gameState;
		assertEquals(7, s.unlockStage);
		assertEquals("1234", s.bestScore);
		assertTrue(s.musicDisabled && !s.soundDisabled);
		RaceScreen g = d.activity.game;
		while (g.state != 4) d.frame();
		tap(d, g.buttonPlay);
		// With stage 7 unlocked, slot 6 of the opening page races level 6.
		tap(d, g.buttonFirstStage + 6);
		assertEquals(1, g.state);
		assertEquals(6, g.stage.levelId);
	}

	/** Job 10: an empty, unreadable, foreign or wrong-version save leaves the defaults. */
	@Test
	public void unreadableSaveLeavesDefaults() throws Exception {
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("t", 0);
		String v2 = "{'version':'2.0','strBestScore':'9','iUnlockStage':9}";
		// The cases are an empty string, two short strings that are no save, encrypted broken
		// JSON, a version 2.0 save, and a version 1.0 save encrypted under a different key.
		for (String v : new String[] { "", "zz", "00FF", AesCipher.encrypt("SAVE_KEY_PLACEHOLDER", "{x"),
				AesCipher.encrypt("SAVE_KEY_PLACEHOLDER", v2), AesCipher.encrypt("other", v2.replace("2.0", "1.0")) }) {
			p.edit().putString("gamestate", v).commit();
			SaveData s = new SaveData(p, "gamestate");
			// The message v names the case that failed.
			assertEquals(v, 1, s.unlockStage);
			assertEquals(v, "0", s.bestScore);
		}
	}

	/** Job 18: the package check closes the game after the menu has shown over 0.3 s, not before. */
	@Test
	public void packageCheckClosesAfterMenu() {
		// No saved state arrives, so the menu opens at 2 s, between two of the 300 ms ticks.
		GameDriver d = new GameDriver(() -> GoogleApiClient.failure = new ConnectionResult(7, null));
		RaceScreen g = d.activity.game;
		while (g.state != 4) {
			d.frame();
			assertFalse(d.activity.isFinishing());
		}
		// run stops once the activity finishes, so stateTime is the menu's time at the moment the
		// check closed the game.
		d.run(2);
		assertTrue(d.activity.isFinishing());
		assertEquals(4, g.state);
		assertTrue(g.stateTime + "", g.stateTime > 0.3f && g.stateTime < 1);
	}

	/** Job 19: pause stops the music, leaving mid-race lands on pause, a new surface reloads textures and GL state, destroy releases the music. */
	@Test
	public void lifecycleKeepsRaceOnPause() {
		GameDriver d = new GameDriver();
		RaceScreen g = d.activity.game;
		while (g.state != 4) d.frame();
		tap(d, g.buttonStart);
		assertEquals(2, g.state);
		// The recorder stands in for the music, so pause, play and release are logged and not
		// played.
		GameAssets.music = recorder(Music.class, null);
		// The texture ids are compared after the new surface to show that both textures were
		// reloaded.
		int world = GameAssets.worldTexture.textureId, ui = GameAssets.uiTexture.textureId;
		d.controller.pause();
		// onPause pauses the view and then the screen, which pauses the music and calls nothing
		// else on it.
		assertEquals(Arrays.asList("pause"), log);
		d.controller.stop().restart().resume();
		assertEquals(6, g.state);
		// GL is wrapped so the new surface's calls are logged and still reach the plain GL10.
		d.gl = recorder(GL10.class, d.gl);
		d.surface();
		assertNotEquals(world, GameAssets.worldTexture.textureId);
		assertNotEquals(ui, GameAssets.uiTexture.textureId);
		assertTrue(log.containsAll(Arrays.asList("play", "glGenTextures", "glBlendFunc")));
		// the changed surface reloads the projection after the screen's resume
		assertTrue(log.lastIndexOf("glOrthof") > log.indexOf("glBlendFunc"));
		// 60 frames later the race is still paused; nothing resumes it on its own.
		d.run(1);
		assertEquals(6, g.state);
		d.controller.pause().stop().destroy();
		// Destroying the activity ends with the music's release.
		assertEquals("release", log.get(log.size() - 1));
	}

	static BitmapDrawable image(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Solid red, so any pixel inside the circle reads red.
		b.eraseColor(Color.RED);
		return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), b);
	}

	/** Job 21: a loaded image becomes a circle of its shorter side in its effects slot, leaving the loader's own bitmap usable; a tiny image, an empty slot or a bad index change nothing. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarMadeCircular() {
		// A fresh texture goes in slot 3, where the loader writes the circle's bitmap.
		BitmapTexture slot = GameAssets.effects[3] = new BitmapTexture();
		CircleImageLoader l = new CircleImageLoader();
		l.targetIndex = 3;
		// A 15x40 image writes nothing into the slot.
		l.onImageLoaded(null, image(15, 40), true);
		assertNull(slot.bitmap);
		BitmapDrawable loaded = image(40, 30);
		l.onImageLoaded(null, loaded, true);
		assertFalse(loaded.getBitmap().isRecycled());
		Bitmap b = slot.bitmap;
		// 40x30 gives a circle of the shorter side, 30x30.
		assertEquals(30, b.getWidth());
		assertEquals(30, b.getHeight());
		// The corner pixel at 1, 1 lies outside the circle and is transparent, while the centre at
		// 15, 15 keeps the red.
		assertEquals(0, Color.alpha(b.getPixel(1, 1)));
		assertEquals(Color.RED, b.getPixel(15, 15));
		// Targets -1, 4 and 192 must neither throw nor fill slot 4.
		for (int i : new int[] { -1, 4, 192 }) {
			l.targetIndex = i;
			l.onImageLoaded(null, image(40, 30), true);
		}
		assertNull(GameAssets.effects[4]);
		// The static slot is cleared so later tests start without it.
		GameAssets.effects[3] = null;
	}
}
