/*
 * When a score submission completes, requests the current player's all-time public leaderboard
 * entry and hands the result to the activity's loadScoreCallback.
 */
package com.calsavo.drrocket;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

class ScoreSubmitCallback implements ResultCallback{
	final GameActivity activity;
	
	ScoreSubmitCallback(GameActivity activity){
		this.activity = activity;
	}

	public void onScoreSubmitted(Leaderboards.SubmitScoreResult result){
		// The submit result is never inspected, so this reload runs whether or not the submission
		// succeeded.
		PendingResult<Leaderboards.LoadPlayerScoreResult> pendingResult = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
				GameActivity.client,
				activity.getString(R.string.leaderboard_dr__rocket),
				LeaderboardVariant.TIME_SPAN_ALL_TIME,
				LeaderboardVariant.COLLECTION_PUBLIC);
		pendingResult.setResultCallback(activity.loadScoreCallback);
	}
	
	@Override
	public void onResult(Result result) {
		onScoreSubmitted((Leaderboards.SubmitScoreResult)result);
	}
}
