/*
 * Launches the game through GameDriver in two set-ups. playing reads the music's state by
 * reflection, since Music offers no query, and save writes a SaveData before launch into the
 * preferences the activity loads.
 */
package com.calsavo.drrocket;

import static org.junit.Assert.*;

import android.media.MediaPlayer;

import com.calsavo.game.graphics.Texture;
import com.calsavo.game.impl.PlayerMusic;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/** Whether the game's music player is playing now. */
	static boolean playing() throws Exception {
		// Reflection needs GameAssets.music to be a PlayerMusic; a proxy put in its place would
		// fail the cast.
		Field f = PlayerMusic.class.getDeclaredField("player");
		f.setAccessible(true);
		return ((MediaPlayer) f.get(GameAssets.music)).isPlaying();
	}

	/** Saves progress in the activity's preferences before a launch. */
	static void save(SaveData data) {
		// "GameActivity" is the name Activity.getPreferences uses for this activity, so whatever
		// is saved here is what the launch loads.
		data.saveTo(RuntimeEnvironment.getApplication().getSharedPreferences("GameActivity", 0), "gamestate");
	}

	/** Job 1: title, UI atlases on frame 3, race on frame 4, menu early once state and ad are in, music on (also after a new surface); job 18 closes it. */
	@Test
	public void launchReachesMenuThenPackageCheckCloses() throws Exception {
		GameDriver driver = new GameDriver();
		RaceScreen game = driver.activity.game;
		assertNotNull(driver.activity.gameView);
		assertNotNull(GameAssets.worldTexture);
		assertEquals(0, game.state);
		// The tip drawn at launch lies in 0..14 and is never 9.
		assertTrue(game.tipIndex >= 0 && game.tipIndex <= 14 && game.tipIndex != 9);
		Texture ui = GameAssets.uiTexture;
		driver.frame();
		driver.frame();
		// Two frames in, the UI texture is still the launch one; the third frame replaces it.
		assertSame(ui, GameAssets.uiTexture);
		assertNull(game.stage);
		driver.frame();
		assertNotSame(ui, GameAssets.uiTexture);
		assertNotNull(GameAssets.clickSound);
		driver.frame();
		assertNotNull(game.stage);
		while (game.state != 4) driver.frame();
		// The menu comes in under one second of host time.
		assertTrue(driver.frames < 60);
		assertTrue(playing());
		// The music is paused first, so playing afterwards shows that the new surface restarted
		// it.
		GameAssets.music.pause();
		driver.surface();
		assertTrue(playing());
		assertFalse(driver.activity.isFinishing());
		// Within the next 90 frames the activity finishes.
		driver.run(1.5f);
		assertTrue(driver.activity.isFinishing());
	}

	/** Job 1: with no saved state loaded the title holds for 2 s; music off keeps it silent at launch and on a new surface. */
	@Test
	public void musicOffAndSignInFailureHoldTitle() throws Exception {
		GameDriver driver = new GameDriver(() -> {
			// The fake client fails to connect with this result, and the save turns music off.
			GoogleApiClient.failure = new ConnectionResult(4, null);
			SaveData data = new SaveData();
			data.musicDisabled = true;
			save(data);
		});
		// 114 frames still on the title; 12 more pass 2 s and reach the menu.
		driver.run(1.9f);
		assertEquals(0, driver.activity.game.state);
		assertFalse(playing());
		driver.run(0.2f);
		assertEquals(4, driver.activity.game.state);
		driver.surface();
		assertFalse(playing());
	}
}
