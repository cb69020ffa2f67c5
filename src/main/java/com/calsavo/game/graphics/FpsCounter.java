/*
 * Counts frames in tick; once more than 1000 ms of elapsed real time have passed, it publishes
 * that window's count as fps and starts a new window.
 */
package com.calsavo.game.graphics;

import android.os.SystemClock;

public class FpsCounter {
    long lastTime;
    int frameCount;
    
    public int fps;
    public int framesLastSecond;

	public FpsCounter() {
		lastTime = SystemClock.elapsedRealtime();
		fps = frameCount = 0;
		framesLastSecond = 0;
	}
    
	public void tick() {
		frameCount++;
		long currentTime = SystemClock.elapsedRealtime();
		if (currentTime - lastTime > 1000) {
			framesLastSecond = frameCount;
			fps = framesLastSecond;
			frameCount = 0;
			lastTime = currentTime;
		}
	}
}
