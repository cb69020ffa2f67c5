/** Plain stand-in for the Google Play services LeaderboardScore, written from this game's calls: the local player's best score on a board. */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
	final long rawScore;
	final String scoreTag;

	LeaderboardScore(long rawScore, String scoreTag) {
		this.rawScore = rawScore;
		this.scoreTag = scoreTag;
	}

	public Player getScoreHolder() {
		// Fixed to the local player rather than read from the score.
		return Player.LOCAL;
	}

	public long getRawScore() {
		return rawScore;
	}

	/** Always 1, as the local player is the only one on the board. */
	public long getRank() {
		return 1;
	}

	public String getScoreTag() {
		return scoreTag;
	}
}
