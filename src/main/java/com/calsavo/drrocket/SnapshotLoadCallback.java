/*
 * Receives an opened saved-game snapshot, resolves it through the activity and passes it to
 * onStateLoaded.
 */
package com.calsavo.drrocket;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

class SnapshotLoadCallback implements ResultCallback{
	final GameActivity activity;
	
	SnapshotLoadCallback(GameActivity activity){
		this.activity = activity;
	}
	
	public void onSnapshotOpened(Snapshots.OpenSnapshotResult result){
		if(result != null){
			// Any exception from resolving or loading is swallowed, leaving the current state in
			// place.
			try{
				Snapshot snapshot = activity.resolveSnapshot(result, 0);
				activity.onStateLoaded(snapshot);
			}catch(Exception e){
			}
		}
		// The saving flag is cleared on every path, including a null result or a thrown exception.
		activity.saving = false;
	}

	@Override
	public void onResult(Result result) {
		onSnapshotOpened((Snapshots.OpenSnapshotResult) result);
	}
}
