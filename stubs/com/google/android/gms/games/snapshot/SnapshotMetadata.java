/** Plain stand-in for the Google Play services SnapshotMetadata, written from this game's calls: when a snapshot was last committed. */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
	final long lastModifiedTimestamp;

	SnapshotMetadata(long lastModifiedTimestamp) {
		this.lastModifiedTimestamp = lastModifiedTimestamp;
	}

	public long getLastModifiedTimestamp() {
		return lastModifiedTimestamp;
	}
}
