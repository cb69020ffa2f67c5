/*
 * Drives the rocket game through a Robolectric activity frame by frame and checks racing,
 * steering, crashing, finishing, unlocking, the endless mode and the pause screen. Every test
 * shares one GameDriver, whose frame, run, tap, press and release feed time and touches to the
 * RaceScreen g. The asserts compare g's integer state codes: 4 the menu, 1 a stage race, 2 an
 * endless run, 5 stage select, 6 pause and 8 the result. Helpers must go in order: menu before any
 * sound is counted, then race or the Start button before place, crash or finish, since those move
 * g.body, the rocket's physics body, directly.
 */
package com.calsavo.drrocket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.calsavo.drrocket.util.Particle;
import com.calsavo.sprite.Part;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RaceTest {
	/**
	 * JUnit makes a new test instance for each test, so each test launches its own activity
	 * through its own driver.
	 */
	GameDriver d = new GameDriver();
	RaceScreen g = d.activity.game;
	/**
	 * Names of the sounds played since menu() hooked them, in order; asserts compare its toString,
	 * such as "[hit]".
	 */
	List<String> sounds = new ArrayList<>();

	/** Reaches the menu and listens to the race's sounds. */
	void menu() {
		while (g.state != 4) d.frame();
		// The hooks go in only after the menu is reached, so sounds played during launch are never
		// recorded.
		GameAssets.winSound = v -> sounds.add("win");
		GameAssets.collisionSound = v -> sounds.add("hit");
		GameAssets.stuckSound = v -> sounds.add("stuck");
		GameAssets.finishSound = v -> sounds.add("line");
	}

	/** From the menu: Play, then the stage slot; runs until the rocket moves. */
	void race(int slot) {
		menu();
		tap(g.buttonPlay);
		tap(g.buttonFirstStage + slot);
		d.run(1.6f);
	}

	void tap(int button) {
		d.tap(g.buttons.slots[button].x, g.buttons.slots[button].y);
	}

	void until(BooleanSupplier c) {
		// Gives up after 600 frames and then fails on the assert, so a condition that never holds
		// cannot hang the test.
		for (int i = 0; i < 600 && !c.getAsBoolean(); i++) d.frame();
		assertTrue(c.getAsBoolean());
	}

	RocketPlayer rocket() {
		return g.gamers[g.activeRunner];
	}

	void place(float x, float y) {
		// Takes game pixels and divides by 100 for the physics world, the same scale the first
		// test checks as body y times 100 equalling the rocket's y.
		g.body.setTransform(new Vec2(x / 100, y / 100), 0);
	}

	/** Crosses the line and waits for the result. */
	void finish() {
		place(0, g.targetDistance - 20);
		until(() -> g.state == 8);
	}

	/** Puts the rocket on a part and keeps the best `margin` under the run's height score until it crashes; gives that score. */
	int crash(int margin) {
		Body b = g.stage.world.getBodyList();
		while (b == g.body || (b.getFixtureList().getFilterData().maskBits & 1) == 0) b = b.getNext();
		g.body.setTransform(b.getPosition(), 0);
		int s = 0;
		// At most nine frames; if no crash comes, the assert below fails.
		for (int i = 0; i < 9 && !rocket().crashed; i++) {
			// The height score from y: 193 is the base line and ten pixels make a point. For
			// example, y -807 gives -(int)(-1000) / 10 = 100.
			s = -(int) (rocket().y - 193) / 10;
			// On each frame the stored best is kept margin below the live score, so the crash is
			// judged as beating the best by exactly that margin.
			GameActivity.gameState.bestScore = "" + (s - margin);
			d.frame();
		}
		assertTrue(rocket().crashed);
		return s;
	}

	String started() {
		Intent i = shadowOf(d.activity).getNextStartedActivity();
		// Null when nothing was started since the last call; the shadow hands out each started
		// intent only once.
		return i == null ? null : i.getAction();
	}

	/** Job 4: a tap on stage 1 builds it and the rocket climbs with its body; holding the left half tilts it and its velocity; a contact crashes it (shake, crash count, sound, a splash that turns with the part); a second later it relaunches with 2 tries. */
	@Test
	public void stageRaceClimbsSteersCrashesAndRelaunches() {
		race(0);
		RocketPlayer r = rocket();
		assertEquals(1, g.state);
		assertEquals(0, g.stage.levelId);
		assertEquals(8, g.stage.triangleCount);
		assertTrue(r.y < 193);
		assertEquals(g.body.getPosition().y * 100, r.y, 0.01);
		// Holding 100 pixels left of centre counts as the left half and tilts the rocket to a
		// negative rotation.
		d.press(d.screenX(-100), d.screenY(0));
		d.run(0.1f);
		assertTrue(r.rotation < -10);
		// The body's x speed is the sine of the tilt times 5, so a tilt of -30 degrees gives -2.5,
		// within 0.15.
		assertEquals(Math.sin(Math.toRadians(r.rotation)) * 5, g.body.getLinearVelocity().x, 0.15);
		d.release(d.screenX(-100), d.screenY(0));
		until(() -> r.crashed);
		assertEquals(1, GameActivity.gameState.crashCount);
		assertEquals("[hit]", sounds.toString());
		assertTrue(g.shaking);
		// One more frame, so the crash splash is spawned before the first particle is read.
		d.frame();
		Particle p = g.particles[0];
		assertEquals(3, p.layer);
		Part part = g.stage.triangles[p.partIndex];
		assertEquals(r.x, p.x, 40);
		assertEquals(r.y, p.y, 40);
		Body hit = part.body;
		// Turning the hit part half a turn about its centre must carry the particle with it,
		// mirroring x around part.x: a particle 10 left of the part lands 10 right of it.
		hit.setTransform(hit.getPosition(), hit.getAngle() + (float) Math.PI);
		float px = p.x;
		d.frame();
		assertEquals(part.x * 2 - px, p.x, 3);
		// 0.8 s after the crash the try is not counted yet; until then waits for the relaunch.
		d.run(0.8f);
		assertEquals(0, r.tryCount);
		until(() -> r.tryCount == 1);
		assertEquals("2", r.resultText);
		assertFalse(r.crashed);
		assertTrue(r.y > 150);
	}

	/** Jobs 4 and 6: crossing the line plays the win sound and opens the result after 0.7 s, unlocking stage 2; Share raises the achievements only after 0.5 s; Next races stage 2; Retry goes to stage select, and clearing an older stage unlocks nothing. */
	@Test
	public void finishUnlocksTheNextStageOnlyFromTheNewest() {
		race(0);
		place(0, g.targetDistance - 20);
		// At 0.6 s the win sound has played, but the result, due at 0.7 s, has not opened.
		d.run(0.6f);
		assertEquals(1, g.state);
		assertEquals("[win]", sounds.toString());
		until(() -> g.state == 8);
		assertEquals(2, GameActivity.gameState.unlockStage);
		tap(g.buttonShare);
		// Share is ignored before 0.5 s on the result, so the tap at 0.4 s starts nothing.
		d.run(0.4f);
		assertNull(started());
		d.run(0.1f);
		tap(g.buttonShare);
		d.run(0.4f);
		assertEquals("achievements", started());
		tap(g.buttonNext);
		assertEquals(1, g.state);
		assertEquals(1, g.stage.levelId);
		d.run(1.6f);
		finish();
		assertEquals(3, GameActivity.gameState.unlockStage);
		// Half a second on the result before Retry, the same delay Share needed above.
		d.run(0.5f);
		tap(g.buttonRetry);
		assertEquals(5, g.state);
		// Stage 1 again is an older stage, so unlockStage stays 3.
		tap(g.buttonFirstStage);
		d.run(1.6f);
		finish();
		assertEquals(3, GameActivity.gameState.unlockStage);
	}

	/** Job 6: Next after the last stage returns to the menu. */
	@Test
	public void nextAfterTheLastStageGoesToTheMenu() {
		menu();
		// Unlocks all 80 stages so that the last page can be reached.
		GameActivity.gameState.unlockStage = 80;
		tap(g.buttonPlay);
		// Three page turns plus slot 19 give stage 79, that is 3 × 20 + 19 with twenty slots a
		// page.
		for (int i = 0; i < 3; i++) tap(g.buttonNextPage);
		tap(g.buttonFirstStage + 19);
		assertEquals(79, g.stage.levelId);
		d.run(1.6f);
		finish();
		d.run(0.5f);
		tap(g.buttonNext);
		assertEquals(4, g.state);
	}

	/** Job 4, the track edge: beyond x 260 the rocket sticks (stuck sound) and its contacts are off, so a part it sits on neither crashes nor pushes it. */
	@Test
	public void leavingTheTrackSticksAndSwitchesContactsOff() {
		race(0);
		// 255 lies inside the 260 edge and 265 beyond it.
		place(255, 0);
		d.run(0.05f);
		assertFalse(rocket().stuck);
		place(265, 0);
		d.run(0.05f);
		assertTrue(rocket().stuck);
		Vec2 at = g.stage.triangles[0].body.getPosition();
		// Sitting on part 0 with contacts off: 0.3 s later there is no crash and no splash, and x
		// is unchanged, so nothing pushed it.
		g.body.setTransform(at, 0);
		d.run(0.3f);
		assertEquals(0, GameActivity.gameState.crashCount);
		assertEquals(0, g.activeParticles);
		assertEquals("[stuck]", sounds.toString());
		assertEquals(at.x, g.body.getPosition().x, 1e-3);
	}

	/** Jobs 5 and 6: an endless run scores its height over ten and builds the next level, one block of ten per ten lines; a crash more than six over the best opens the result, which counts the score up, slides the rank in, shares to the leaderboard and restarts from the block below; a crash within six only records. */
	@Test
	public void endlessRunScoresBuildsAndRecordsTheBest() {
		menu();
		tap(g.buttonStart);
		assertEquals(2, g.state);
		// An endless run starts in the first block of ten levels.
		assertTrue(g.stage.levelId < 10);
		d.run(1.6f);
		int line = g.targetDistance;
		place(0, line - 260);
		d.frame();
		d.frame();
		// With y = line - 260 the height score is (193 - y) / 10 = (453 - line) / 10; for a line
		// at -1547 that is 200, within 3.
		assertEquals((453 - line) / 10, g.speedBar.getValue(), 3);
		assertEquals("[line]", sounds.toString());
		assertEquals(1, rocket().stageCount);
		// laneOrder holds the run's level order; after one line the stage is its second entry.
		assertEquals((int) g.laneOrder.get(1), g.stage.levelId);
		assertTrue(g.targetDistance < line - 400);
		// Twenty more lines make 21, and at one block per ten lines the level is then in block 2,
		// levels 20 to 29.
		for (int i = 0; i < 20; i++) {
			place(0, g.targetDistance - 260);
			d.frame();
		}
		assertEquals(21, rocket().stageCount);
		assertEquals(2, g.stage.levelId / 10);
		// Margin 7 beats the best by more than six, so the result opens in state 8 and the crash
		// score becomes the best.
		int s = crash(7);
		assertEquals(8, g.state);
		assertEquals("" + s, GameActivity.gameState.bestScore);
		// The record mark sits at that height: 193 minus ten pixels a point.
		assertEquals(193 - 10 * s, g.recordMarkY, 10);
		// Three seconds let the count-up finish and the rank slide in, so challengeX reaches 0.
		d.run(3);
		assertEquals(g.speedBar.getValue(), g.scoreBar.getValue());
		assertTrue(GameActivity.playerRank > 0);
		assertEquals(0, g.challengeX, 0);
		tap(g.buttonShare);
		d.run(0.4f);
		assertEquals("leaderboard", started());
		tap(g.buttonNext);
		assertEquals(2, g.state);
		// Restarts from the block below the crash, block 1.
		assertEquals(1, g.stage.levelId / 10);
		d.run(0.2f);
		assertTrue(g.speedBar.getValue() > 4610);
		// Margin 6 is within six: the run goes on in state 2, and the best stays at s - 6, as
		// crash set it.
		s = crash(6);
		assertEquals(2, g.state);
		assertEquals("" + (s - 6), GameActivity.gameState.bestScore);
	}

	/** Job 7: the track's back button opens the pause screen, where a vertical drag moves the view; Next resumes with the rocket released until a side is held; the device's Back pauses and returns; leaving the app lands there; Retry leaves. */
	@Test
	public void pauseScreenDragsResumesAndLeaves() {
		race(0);
		tap(g.buttonBack);
		assertEquals(6, g.state);
		float x = d.screenX(0);
		d.press(x, d.screenY(-300));
		d.touch(MotionEvent.ACTION_MOVE, x, d.screenY(-250));
		d.touch(MotionEvent.ACTION_MOVE, x, d.screenY(-100));
		d.release(x, d.screenY(-100));
		d.frame();
		// The drag covers screenY(-100) - screenY(-300), and shakeY moves by the same amount,
		// within a pixel.
		assertEquals(d.screenY(-100) - d.screenY(-300), g.shakeY, 1);
		tap(g.buttonNext);
		assertEquals(1, g.state);
		float y = rocket().y;
		// The rocket is released after Next, so 0.2 s without a held side leaves its y unchanged.
		d.run(0.2f);
		assertEquals(y, rocket().y, 0.01);
		d.activity.onBackPressed();
		assertEquals(6, g.state);
		d.activity.onBackPressed();
		assertEquals(1, g.state);
		// Stopping the activity pauses the race into state 6.
		d.controller.pause().stop();
		assertEquals(6, g.state);
		d.controller.start().resume();
		// The surface is set up again after resume, before any frames run.
		d.surface();
		d.run(0.6f);
		tap(g.buttonRetry);
		assertEquals(5, g.state);
	}
}
