/** Plain stand-in for the Google Play services LeaderboardVariant, written from this game's calls: the time span and collection a score is read from. */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {
	int TIME_SPAN_ALL_TIME = 2;
	int COLLECTION_PUBLIC = 0;
}
