/** Plain stand-in for the Google Play services Players, written from this game's calls: names the local player. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
	public String getCurrentPlayerId(GoogleApiClient client) {
		return Player.LOCAL.getPlayerId();
	}
}
