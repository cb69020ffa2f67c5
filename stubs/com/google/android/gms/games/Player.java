/** Plain stand-in for the Google Play services Player, written from this game's calls: a player known by id. */
package com.google.android.gms.games;

public class Player {
	/** The one local player, who holds every score. */
	public static final Player LOCAL = new Player("local_player");

	final String playerId;

	Player(String playerId) {
		this.playerId = playerId;
	}

	public String getPlayerId() {
		return playerId;
	}
}
