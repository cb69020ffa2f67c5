/** Plain stand-in for the Google Play services SnapshotMetadataChange, written from this game's calls: a description given with a commit. */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
	final String description;

	SnapshotMetadataChange(String description) {
		this.description = description;
	}

	public static class Builder {
		String description;

		public Builder setDescription(String description) {
			this.description = description;
			return this;
		}

		public SnapshotMetadataChange build() {
			return new SnapshotMetadataChange(description);
		}
	}
}
