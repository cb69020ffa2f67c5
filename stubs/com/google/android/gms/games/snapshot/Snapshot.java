/** Plain stand-in for the Google Play services Snapshot, written from this game's calls: a named save opened from a stored version. */
package com.google.android.gms.games.snapshot;

public class Snapshot {
	final String name;
	/** Version of the stored copy this one was opened from. */
	final int version;
	final SnapshotContents contents;
	final SnapshotMetadata metadata;

	Snapshot(String name, int version, byte[] data, long timestamp) {
		this.name = name;
		this.version = version;
		this.contents = new SnapshotContents(data);
		this.metadata = new SnapshotMetadata(timestamp);
	}

	/** A copy with the same name, version, bytes and time. */
	Snapshot copy() {
		return new Snapshot(name, version, contents.readFully(), metadata.getLastModifiedTimestamp());
	}

	public SnapshotContents getSnapshotContents() {
		return contents;
	}

	public SnapshotMetadata getMetadata() {
		return metadata;
	}
}
