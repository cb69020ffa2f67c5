/*
 * Robolectric tests of the menus. launch runs frames until RaceScreen reaches state 4, the menu,
 * and tap(slot) presses the centre of a TouchButton from game.buttons through GameDriver's mapping
 * into pixels. Started activities are read from ShadowActivity's queues, and the run calls give
 * posted work time to run before those checks.
 */
package com.calsavo.drrocket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	GameDriver driver;
	RaceScreen game;

	void launch(Runnable setup) {
		driver = new GameDriver(setup);
		game = driver.activity.game;
		while (game.state != 4) driver.frame();
	}

	void tap(int slot) {
		// A slot's x and y are the button's centre, in the current screen's world units.
		driver.tap(game.buttons.slots[slot].x, game.buttons.slots[slot].y);
	}

	/** The data of the next activity started, or null. */
	String started() {
		// getNextStartedActivity takes the intent off the queue, so a second call after a single
		// start gives null.
		Intent intent = shadowOf(driver.activity).getNextStartedActivity();
		return intent == null ? null : intent.getDataString();
	}

	/** Job 2: Info and Rank show achievements and board when signed in, Options and Home, Start begins an endless run; objects and colour advance. */
	@Test
	public void mainMenu() {
		launch(null);
		// Sampled before one frame, to show that the falling objects and the background colour
		// move every frame.
		float y = game.fallingObjects[0].y, red = game.bgRed;
		driver.frame();
		assertTrue(y != game.fallingObjects[0].y && red != game.bgRed);
		tap(game.buttonInfo);
		tap(game.buttonRank);
		tap(game.buttonOption);
		assertEquals(7, game.state);
		tap(game.buttonHome);
		tap(game.buttonStart);
		assertEquals(2, game.state);
		driver.run(1);
		// The intents started by Info and Rank are checked only after run(1), so posted work has
		// had time to start them.
		assertEquals("leaderboard", shadowOf(driver.activity).getNextStartedActivityForResult().intent.getAction());
		ShadowActivity.IntentForResult info = shadowOf(driver.activity).getNextStartedActivityForResult();
		assertEquals(5001, info.requestCode);
		// filterEquals compares action, data, type, class, package and categories, but not extras.
		assertTrue(info.intent.filterEquals(Games.Achievements.getAchievementsIntent(GameActivity.client)));
	}

	/** Job 3: opens on the newest unlocked stage's page, arrows stop at the ends, locked stages stay locked, Home, an unlocked stage races. */
	@Test
	public void stageSelect() {
		launch(() -> {
			SaveData data = new SaveData();
			// Progress saved with stage 45 unlocked makes the stage select open on page 2.
			data.unlockStage = 45;
			LaunchTest.save(data);
		});
		tap(game.buttonPlay);
		assertEquals(5, game.state);
		assertEquals(2, game.stageLevel);
		// Tapping this slot leaves stage select open.
		tap(game.buttonFirstStage + 5);
		assertEquals(5, game.state);
		// Three back taps from page 2 stop at 0; four forward taps then stop at 3.
		for (int i = 0; i < 3; i++) tap(game.buttonPrevPage);
		assertEquals(0, game.stageLevel);
		for (int i = 0; i < 4; i++) tap(game.buttonNextPage);
		assertEquals(3, game.stageLevel);
		tap(game.buttonHome);
		assertEquals(4, game.state);
		tap(game.buttonPlay);
		// Reopening and going back one page, slot 4 starts a stage race, state 1, at level 44.
		tap(game.buttonPrevPage);
		tap(game.buttonFirstStage + 4);
		assertEquals(1, game.state);
		assertEquals(44, game.stage.levelId);
	}

	/** Job 8: Sound off pauses music, Music toggles, both saved; sign out, sign in; the promo icon opens the store; Home. */
	@Test
	public void options() throws Exception {
		launch(null);
		tap(game.buttonOption);
		driver.run(1);
		assertTrue(LaunchTest.playing());
		// Turning sound off also pauses the music.
		tap(game.buttonSound);
		assertFalse(LaunchTest.playing());
		tap(game.buttonMusic);
		tap(game.buttonSignOut);
		// 18 frames so the posted sign-out can run before the saved flags and the client are
		// checked.
		driver.run(0.3f);
		SaveData saved = new SaveData(driver.activity.getPreferences(0), "gamestate");
		assertTrue(saved.soundDisabled && saved.musicDisabled);
		assertFalse(GameActivity.client.isConnected() || driver.activity.autoSignIn);
		driver.run(0.3f);
		tap(game.buttonSignIn);
		tap(game.buttonExit);
		driver.run(0.3f);
		assertTrue(GameActivity.client.isConnected());
		// The store search is the intent this screen's promo icon starts.
		assertEquals("market://search?q=pub:Sample Studio", started());
		tap(game.buttonHome);
		assertEquals(4, game.state);
	}

	/** Job 9: Back opens the exit dialog, X returns, Back again closes the game. */
	@Test
	public void exitDialogBackTwice() {
		launch(null);
		// Called directly, as the back key would.
		driver.activity.onBackPressed();
		assertEquals(9, game.state);
		tap(game.buttonRight);
		assertEquals(4, game.state);
		driver.activity.onBackPressed();
		// The first back opens the dialog and the second closes the game.
		driver.activity.onBackPressed();
		assertTrue(driver.activity.isFinishing());
	}

	/** Job 9: the icon grid opens the store's search and O closes the game. */
	@Test
	public void exitDialogGridAndO() {
		launch(null);
		driver.activity.onBackPressed();
		tap(game.buttonCenter);
		tap(game.buttonLeft);
		// The game does not finish on the tap itself; the search starts and the activity finishes
		// within the next second.
		assertFalse(driver.activity.isFinishing());
		driver.run(1);
		assertEquals("market://search?q=pub:Sample Studio", started());
		assertTrue(driver.activity.isFinishing());
	}

	/** Job 16: the raised rate request shows the dialog; Yes opens this app's store page, No just closes. */
	@Test
	public void rateDialog() {
		launch(null);
		tap(game.buttonPlay);
		// The flag is raised directly, and the activity shows the dialog within the next second.
		game.rateRequested = true;
		driver.run(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The click runs PositiveClickListener, which starts the details page for the package
		// name.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		driver.frame();
		assertEquals("market://details?id=com.calsavo.drrocket", started());
		// A second request, answered No this time.
		game.rateRequested = true;
		driver.run(0.3f);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		driver.frame();
		assertFalse(dialog.isShowing());
		assertNull(started());
	}
}
