/** Plain stand-in for the Google Play services Leaderboards, written from this game's calls: keeps the best submitted score and tag per board. */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
	/** Best score per board id. */
	public static final Map<String, LeaderboardScore> best = new HashMap<>();

	/** Keeps score and tag when higher than the board's best. */
	public void submitScore(GoogleApiClient client, String id, long score, String tag) {
		LeaderboardScore old = best.get(id);
		// Higher always wins here, while the library follows each board's configured order, which
		// may favour lower scores.
		if (old == null || score > old.getRawScore()) {
			best.put(id, new LeaderboardScore(score, tag));
		}
	}

	public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String id, long score, String tag) {
		submitScore(client, id, score, tag);
		return new PendingResult<>(new SubmitScoreResult());
	}

	/** The board's best, or a null score when nothing was submitted. */
	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String id, int timeSpan, int collection) {
		// timeSpan and collection are ignored; one all-time best serves every variant.
		return new PendingResult<>(new LoadPlayerScoreResult(best.get(id)));
	}

	/** An intent for the board's screen, carrying its id. */
	public Intent getLeaderboardIntent(GoogleApiClient client, String id) {
		return new Intent("leaderboard").putExtra("leaderboardId", id);
	}

	public static class SubmitScoreResult implements Result {
		public Status getStatus() {
			return new Status(0);
		}
	}

	public static class LoadPlayerScoreResult implements Result {
		final LeaderboardScore score;

		LoadPlayerScoreResult(LeaderboardScore score) {
			this.score = score;
		}

		public Status getStatus() {
			return new Status(0);
		}

		public LeaderboardScore getScore() {
			return score;
		}
	}
}
