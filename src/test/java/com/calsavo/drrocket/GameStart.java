/*
 * With a verbose driver, every state change prints with its time. After 10 s, or once the activity
 * finishes, the saved progress is read back from the activity's preferences under "gamestate".
 * Nothing is asserted, so the run fails only if the launch throws.
 */
package com.calsavo.drrocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the game under Robolectric with no touches, runs up to 10 s of host time,
 * printing each screen it reaches, then the saved progress and whether the activity finished.
 * Not a test; the README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() {
		GameDriver driver = new GameDriver(true);
		driver.run(10);
		// getPreferences(0) opens the activity's private preferences, the same file that
		// LaunchTest.save writes before a launch.
		SaveData saved = new SaveData(driver.activity.getPreferences(0), "gamestate");
		System.out.println("saved progress: stage " + saved.unlockStage + ", best " + saved.bestScore
				+ ", crashes " + saved.crashCount + ", sound " + (saved.soundDisabled ? "off" : "on")
				+ ", music " + (saved.musicDisabled ? "off" : "on"));
		System.out.println("activity finished: " + driver.activity.isFinishing());
	}
}
