/*
 * Runnable that advances the game by one frame through the activity's updateFrame.
 */
package com.calsavo.drrocket;

class GameUpdateTask implements Runnable{
	final GameActivity activity;
	
	GameUpdateTask(GameActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.updateFrame();
	}
}
