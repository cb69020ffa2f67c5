/** Plain stand-in for the Google Play services Achievements, written from this game's calls: remembers which achievements were unlocked. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashSet;
import java.util.Set;

public class Achievements {
	/** Ids of the achievements unlocked so far. */
	public static final Set<String> unlocked = new HashSet<>();

	public void unlock(GoogleApiClient client, String id) {
		// Works without a connected client, where the library throws IllegalStateException.
		unlocked.add(id);
	}

	/** An intent for the achievements screen. */
	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("achievements");
	}
}
