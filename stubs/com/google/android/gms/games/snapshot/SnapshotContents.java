/** Plain stand-in for the Google Play services SnapshotContents, written from this game's calls: the bytes of a snapshot. */
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
	byte[] data;

	SnapshotContents(byte[] data) {
		this.data = data;
	}

	public byte[] readFully() {
		return data.clone();
	}

	public boolean writeBytes(byte[] content) {
		data = content.clone();
		return true;
	}
}
