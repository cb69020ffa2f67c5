/** Plain stand-in for the Google Play services Snapshots, written from this game's calls: snapshots kept in memory by name, with conflicts from stale commits. */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class Snapshots {
	/** Stored snapshots by name. */
	public static final Map<String, Snapshot> saved = new HashMap<>();
	/** Stale commits awaiting resolution by name; the name is also the conflict id. */
	public static final Map<String, Snapshot> conflicts = new HashMap<>();
	static long lastTimestamp = 0;

	/** Status 0 with a copy of the stored snapshot, 4004 while a conflict is pending, 4000 when missing and not created. */
	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfMissing) {
		if (!saved.containsKey(name) && createIfMissing) {
			saved.put(name, new Snapshot(name, 0, new byte[0], 0));
		}
		Snapshot stored = saved.get(name);
		if (stored == null) {
			return new PendingResult<>(new OpenSnapshotResult(4000, null, null, null));
		}
		Snapshot conflict = conflicts.get(name);
		if (conflict != null) {
			return new PendingResult<>(new OpenSnapshotResult(4004, stored.copy(), conflict.copy(), name));
		}
		return new PendingResult<>(new OpenSnapshotResult(0, stored.copy(), null, null));
	}

	/** Stores the contents with the commit time, or leaves a conflict when another commit came after this snapshot was opened. */
	public void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		Snapshot stored = saved.get(snapshot.name);
		lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
		Snapshot next = new Snapshot(snapshot.name, stored.version + 1, snapshot.contents.readFully(), lastTimestamp);
		if (snapshot.version != stored.version) {
			conflicts.put(snapshot.name, next);
		} else {
			saved.put(snapshot.name, next);
		}
	}

	/** Stores the chosen snapshot's contents and time, clears the conflict and opens the result. */
	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		conflicts.remove(conflictId);
		Snapshot kept = new Snapshot(conflictId, saved.get(conflictId).version + 1,
				snapshot.contents.readFully(), snapshot.metadata.getLastModifiedTimestamp());
		saved.put(conflictId, kept);
		// Always status 0 here, while the library may report a further conflict that arrived
		// meanwhile.
		return new PendingResult<>(new OpenSnapshotResult(0, kept.copy(), null, null));
	}

	public static class OpenSnapshotResult implements Result {
		final Status status;
		final Snapshot snapshot;
		final Snapshot conflictingSnapshot;
		final String conflictId;

		OpenSnapshotResult(int statusCode, Snapshot snapshot, Snapshot conflictingSnapshot, String conflictId) {
			this.status = new Status(statusCode);
			this.snapshot = snapshot;
			this.conflictingSnapshot = conflictingSnapshot;
			this.conflictId = conflictId;
		}

		public Status getStatus() {
			return status;
		}

		public Snapshot getSnapshot() {
			return snapshot;
		}

		public Snapshot getConflictingSnapshot() {
			return conflictingSnapshot;
		}

		public String getConflictId() {
			return conflictId;
		}
	}
}
