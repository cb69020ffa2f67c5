/*
 * Handles the current player's loaded leaderboard entry by storing its score, rank and tag in
 * GameActivity statics and then comparing it with the locally stored best score. If the local best
 * is higher it is submitted again; otherwise the local record takes the leaderboard's score and
 * tag. While keepProgress is false, the first result sets both ranks equal and rebuilds the stage
 * bars.
 */
package com.calsavo.drrocket;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

class PlayerScoreCallback implements ResultCallback{
	final GameActivity activity;

	PlayerScoreCallback(GameActivity activity) {
		this.activity = activity;
	}
	
	public void onPlayerScoreLoaded(Leaderboards.LoadPlayerScoreResult result){
		LeaderboardScore score = result.getScore();
		// The entry is skipped when it is null or belongs to another player ID; the ID comparison
		// ignores case.
		if(score != null && 
				score.getScoreHolder().getPlayerId().equalsIgnoreCase(activity.playerId)){
			GameActivity.lastScore = Long.toString(score.getRawScore());
			// The previous rank moves to previousRank before the new rank is stored, so the old
			// and new rank sit side by side.
			GameActivity.previousRank = GameActivity.playerRank;
			GameActivity.playerRank = (int)score.getRank();
			GameActivity.cachedScoreTag = score.getScoreTag();
			if(activity.game != null){
				// bestScore must hold a decimal int, otherwise parseInt throws. Example: a local
				// score of 1200 against 900 on the board calls submitScore(1200); a local 800
				// against 900 stores "900" as the local best.
				int bestScore = Integer.parseInt(GameActivity.gameState.bestScore);
				if(bestScore > score.getRawScore()){
					activity.submitScore(bestScore);
				} else {
					GameActivity.gameState.bestScore = GameActivity.lastScore;
					GameActivity.gameState.scoreTag = GameActivity.cachedScoreTag;
				}
				if(!activity.keepProgress){
					GameActivity.previousRank = (int)score.getRank();
					GameActivity.playerRank = (int)score.getRank();
					activity.game.initStageBars();
				} 
				activity.keepProgress = true;
			} 
		}
	}

	@Override
	public void onResult(Result result) {
		onPlayerScoreLoaded((Leaderboards.LoadPlayerScoreResult)result);
	}
	
}
