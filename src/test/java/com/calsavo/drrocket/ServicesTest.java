/*
 * Checks the game's use of sign-in, cloud saves, the leaderboard, achievements, ads and analytics
 * against the Play services classes on the test path, whose static fields (failure, saved,
 * conflicts, best, unlocked, loaded, hits) the tests set and read. Each test calls launch first,
 * which can run a setup that seeds those fields or the device's saved state before the activity
 * starts, and then waits for the menu. The game's service work runs on a 300 ms tick, so after a
 * tap the checks call tick or d.run to get past it. The fields d, a and g are set only by launch.
 */
package com.calsavo.drrocket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;

import com.calsavo.game.Music;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Achievements;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Sign-in, cloud save, leaderboard, achievements, ads and analytics (jobs 11-15, 17). The game's
 * package is instrumented so that its System.currentTimeMillis follows host time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.calsavo.drrocket")
public class ServicesTest {
	/**
	 * Null until a test calls launch.
	 */
	GameDriver d;
	GameActivity a;
	RaceScreen g;

	/** Launches after setup and stops on the menu; the first 300 ms tick comes at 1 s. */
	void launch(Runnable setup) {
		// setup runs before the activity starts, so it can seed saved data or service state for
		// the first load; launch(null) is used where nothing needs seeding.
		d = new GameDriver(setup);
		a = d.activity;
		g = a.game;
		// Waits for state 4, the menu, under until's frame cap; nothing fails here if the menu
		// never comes.
		until(() -> g.state == 4);
	}

	/** Runs frames until c holds, for at most 20 s from launch. */
	void until(BooleanSupplier c) {
		// d.frames counts from launch, so every until call in a test shares the 1200-frame cap,
		// which is 20 s at 60 frames a second; hitting the cap just returns, without an assert.
		while (!c.getAsBoolean() && d.frames < 1200) {
			d.frame();
		}
	}

	void tap(int button) {
		d.tap(g.buttons.slots[button].x, g.buttons.slots[button].y);
	}

	/** Runs past one 300 ms tick. */
	void tick() {
		// 0.35 s covers one 300 ms tick with 50 ms to spare.
		d.run(0.35f);
	}

	int unlock() {
		// Sets levelDone and lets one tick check the achievements; the count returned includes
		// unlocks from earlier calls.
		g.levelDone = true;
		tick();
		return Achievements.unlocked.size();
	}

	static String board() {
		// The leaderboard id from resources, which is also the key of Leaderboards.best.
		return RuntimeEnvironment.getApplication().getString(R.string.leaderboard_dr__rocket);
	}

	static String cloud() {
		// The committed contents of savedgame as text, compared with SaveData.encodedData below.
		return new String(Snapshots.saved.get("savedgame").getSnapshotContents().readFully());
	}

	static Snapshot open() {
		// Opens savedgame with create set and waits for the result with await.
		return Games.Snapshots.open(null, "savedgame", true).await().getSnapshot();
	}

	/** Commits s with progress at stage, best 77, sound and music off. */
	static void commit(Snapshot s, int stage) {
		SaveData c = new SaveData();
		c.unlockStage = stage;
		c.bestScore = "77";
		c.soundDisabled = c.musicDisabled = true;
		// The SaveData text form is what goes to the cloud, the same form that new SaveData(bytes)
		// decodes below.
		s.getSnapshotContents().writeBytes(c.toString().getBytes());
		Games.Snapshots.commitAndClose(null, s, null);
	}

	/** Job 11: onStart signs in and loads the player's id and score; sign out disconnects and stops automatic sign-in. */
	@Test
	public void signInAndOut() {
		// A score of 500 is already on the board before launch, so sign-in loads it as lastScore.
		launch(() -> Games.Leaderboards.submitScore(null, board(), 500, "t"));
		assertTrue(GameActivity.client.isConnected());
		assertEquals("local_player", a.playerId);
		assertEquals("500", GameActivity.lastScore);
		tap(g.buttonOption);
		d.run(1);
		tap(g.buttonSignOut);
		tick();
		assertFalse(GameActivity.client.isConnected());
		// A full stop and start signs in again in onStart as a rule, but after sign out it must
		// not.
		d.controller.pause().stop().start().resume();
		d.frame();
		assertFalse(GameActivity.client.isConnected());
	}

	/** Job 11: a failed automatic sign-in is silent; one asked for shows the error, or starts resolution 9001 whose OK connects. */
	@Test
	public void signInFailure() {
		// Code 7 without a resolution: the automatic sign-in fails without any dialog.
		launch(() -> GoogleApiClient.failure = new ConnectionResult(7, null));
		tap(g.buttonOption);
		d.run(1);
		assertNull(ShadowDialog.getLatestDialog());
		tap(g.buttonSignIn);
		tick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Code 4 with a PendingIntent has a resolution, so the requested sign-in starts it for a
		// result with request code 9001 instead of showing a dialog.
		GoogleApiClient.failure = new ConnectionResult(4,
				PendingIntent.getActivity(a, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		tap(g.buttonSignIn);
		tick();
		assertEquals(9001, shadowOf(a).getLastIntentSenderRequest().requestCode);
		GoogleApiClient.failure = null;
		// Clearing failure first lets the reconnect after RESULT_OK succeed.
		a.onActivityResult(9001, Activity.RESULT_OK, null);
		d.frame();
		assertTrue(GameActivity.client.isConnected());
	}

	/** Job 12: fresh progress, even read back from the device, loads the saved game; a higher cloud stage wins, sound, music and best stay local. */
	@Test
	public void cloudLoadMerges() {
		launch(() -> {
			LaunchTest.save(new SaveData());
			// The cloud copy has stage 12, sound and music off, and best 77; the asserts show that
			// only unlockStage is taken from it.
			commit(open(), 12);
		});
		SaveData s = GameActivity.gameState;
		assertEquals(12, s.unlockStage);
		// Sound, music and best come from the local copy, although the cloud had them off and 77.
		assertFalse(s.soundDisabled || s.musicDisabled);
		assertEquals("0", s.bestScore);
	}

	/** Job 12: a conflict keeps the newer copy. */
	@Test
	public void conflictKeepsNewer() {
		launch(() -> {
			// Two opens of the same name before either commit, so the second commit conflicts,
			// stage 5 against stage 15.
			Snapshot older = open(), newer = open();
			commit(older, 5);
			commit(newer, 15);
		});
		assertEquals(15, GameActivity.gameState.unlockStage);
		// Resolving the conflict removes it from Snapshots.conflicts.
		assertTrue(Snapshots.conflicts.isEmpty());
	}

	/** Job 12: no cloud write before the saved state is loaded; a forced save writes at once, an unforced one at most every 40 s. */
	@Test
	public void saveWindow() {
		launch(null);
		tap(g.buttonOption);
		d.run(1);
		// With stateLoaded false, a changed record writes nothing, and the cloud text stays empty.
		GameActivity.stateLoaded = false;
		g.recordChanged = true;
		tick();
		assertEquals("", cloud());
		GameActivity.stateLoaded = true;
		g.recordChanged = true;
		// With stateLoaded true, the change is written at once as the current encodedData.
		tick();
		String first = cloud();
		assertEquals(GameActivity.gameState.encodedData, first);
		// 38 s plus a tick keeps the sound toggle under 40 s after the first write, so its save is
		// held and the cloud text is unchanged.
		d.run(38);
		tap(g.buttonSound);
		tick();
		assertEquals(first, cloud());
		// Two seconds more pass 40 s, so the music toggle's save goes through and the cloud copy
		// shows music off.
		d.run(2);
		tap(g.buttonMusic);
		tick();
		assertTrue(new SaveData(cloud().getBytes()).musicDisabled);
	}

	/** Job 12, mended slip: with progress on the device, a forced save writes the snapshot. */
	@Test
	public void localProgressSaves() {
		launch(() -> {
			SaveData s = new SaveData();
			s.unlockStage = 3;
			// Progress written straight to the device preferences, file GameActivity and key
			// gamestate, before launch.
			s.saveTo(RuntimeEnvironment.getApplication().getSharedPreferences("GameActivity", 0), "gamestate");
		});
		tap(g.buttonPlay);
		d.run(1);
		g.recordChanged = true;
		tick();
		assertEquals(3, new SaveData(cloud().getBytes()).unlockStage);
	}

	/** Job 13: an endless record is saved and submitted; the reloaded score sets last score, rank and counters; Share shows the board. */
	@Test
	public void leaderboard() {
		launch(null);
		tap(g.buttonStart);
		// More than 1 s on the result gives the submit and reload time to finish.
		until(() -> g.state == 8 && g.stateTime > 1);
		String best = GameActivity.gameState.bestScore;
		assertEquals(best, "" + Leaderboards.best.get(board()).getRawScore());
		assertEquals(best, GameActivity.lastScore);
		// Rank 1, as the only score on the board.
		assertEquals(1, GameActivity.playerRank);
		assertEquals(1, g.rankBar.getValue());
		assertEquals(GameActivity.gameState.encodedData, cloud());
		tap(g.buttonShare);
		tick();
		assertEquals("leaderboard", shadowOf(a).getNextStartedActivityForResult().intent.getAction());
	}

	/** Job 13: a loaded score below the local best is submitted again; a higher one replaces the local best and tag. */
	@Test
	public void resubmitHigherLocalBest() {
		launch(null);
		tap(g.buttonPlay);
		GameActivity.gameState.bestScore = "900";
		// The board holds 50, below the local 900, so the reload on onConnected submits 900 again.
		Games.Leaderboards.submitScore(null, board(), 50, "t");
		a.onConnected(null);
		d.frame();
		assertEquals(900, Leaderboards.best.get(board()).getRawScore());
		// 2000 with tag u beats the local best, so the local best and scoreTag both take it.
		Games.Leaderboards.submitScore(null, board(), 2000, "u");
		a.onConnected(null);
		d.frame();
		assertEquals("2000", GameActivity.gameState.bestScore);
		assertEquals("u", GameActivity.gameState.scoreTag);
	}

	/** Job 14: Info shows the list; each achievement unlocks once: 100 and 1000 crashes, more than 10..70 stages, a record. */
	@Test
	public void achievements() {
		launch(null);
		tap(g.buttonInfo);
		tap(g.buttonPlay);
		d.run(1);
		IntentForResult shown = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("achievements", shown.intent.getAction());
		assertEquals(5001, shown.requestCode);
		SaveData s = GameActivity.gameState;
		// 99 crashes, one short of the first crash achievement.
		s.crashCount = 99;
		int n = 0;
		// For each of 10, 20, …, 70, reaching the stage exactly adds nothing and one past it adds
		// one, so n ends at 7.
		for (int stage = 10; stage <= 70; stage += 10) {
			s.unlockStage = stage;
			assertEquals(n, unlock());
			s.unlockStage = stage + 1;
			assertEquals(++n, unlock());
		}
		// 100 crashes make 8, 999 add nothing and 1000 make 9; then a score bar of 1 adds the
		// record, for 10.
		s.crashCount = 100;
		assertEquals(++n, unlock());
		s.crashCount = 999;
		assertEquals(n, unlock());
		s.crashCount = 1000;
		assertEquals(++n, unlock());
		g.scoreBar.setValue(1);
		assertEquals(10, unlock());
		// With the list cleared, nothing is sent again, so the game remembers its unlocks instead
		// of reading them from the list.
		Achievements.unlocked.clear();
		assertEquals(0, unlock());
	}

	/** Job 15: the banner shows after the intro, hides while racing, shows elsewhere and reloads only after 30 s. */
	@Test
	public void banner() {
		launch(null);
		tap(g.buttonPlay);
		d.run(1);
		// The banner is the second child of the root layout.
		View ad = a.rootLayout.getChildAt(1);
		assertEquals(View.VISIBLE, ad.getVisibility());
		tap(g.buttonFirstStage);
		tick();
		assertEquals(View.INVISIBLE, ad.getVisibility());
		// Marks the banner as not loaded, to see whether a later show reloads it.
		GameActivity.adListener.loaded = false;
		a.onBackPressed();
		tick();
		assertEquals(View.VISIBLE, ad.getVisibility());
		// Shown again on leaving the race but not reloaded, since 30 s have not passed.
		assertFalse(GameActivity.adListener.loaded);
		a.onBackPressed();
		// After 30 s more, the next show reloads the banner and loaded turns true.
		d.run(30);
		a.onBackPressed();
		tick();
		assertTrue(GameActivity.adListener.loaded);
	}

	/** Job 15: a requested interstitial shows with the music paused, and is loaded again after it closes. */
	@Test
	public void interstitial() {
		launch(null);
		tap(g.buttonPlay);
		d.run(1);
		// A one-element array, so the anonymous Music can count its pauses.
		int[] paused = { 0 };
		GameAssets.music = new Music() {
			public void play() {}
			public void setVolume(float v) {}
			public void setLooping(boolean b) {}
			public void pause() { paused[0]++; }
			public void stop() {}
			public void release() {}
		};
		// Two rounds: the second show works only if the ad was loaded again after the first
		// closed, and each show adds one pause.
		for (int i = 1; i < 3; i++) {
			g.interstitialRequested = true;
			tick();
			assertEquals(i, paused[0]);
		}
	}

	/** Job 17: a screen view at start; a stage cleared after several tries sends TryCount. */
	@Test
	public void analytics() {
		launch(null);
		List<Map<String, String>> hits = GameActivity.tracker.hits;
		assertEquals("screenview", hits.get(0).get("type"));
		tap(g.buttonPlay);
		tap(g.buttonFirstStage);
		until(() -> g.gamers[g.activeRunner].tryCount > 1);
		int tries = g.gamers[g.activeRunner].tryCount;
		assertTrue(tries > 1);
		// Forcing the result state sends the event at once; its value is tryCount + 1, for example
		// 3 after 2 counted tries.
		g.setState(8);
		Map<String, String> hit = hits.get(hits.size() - 1);
		assertEquals("TryCount", hit.get("category"));
		assertEquals("" + (tries + 1), hit.get("value"));
	}
}
