/*
 * Writes the encoded game state into an opened snapshot and commits it with a fixed description,
 * then clears the activity's saving flag.
 */
package com.calsavo.drrocket;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

class SnapshotSaveCallback implements ResultCallback{
	final GameActivity activity;
	
	SnapshotSaveCallback(GameActivity activity){
		this.activity = activity;
	}
	
	public void saveSnapshot(Snapshots.OpenSnapshotResult result){
		if(result != null){
			try{
				Snapshot snapshot = activity.resolveSnapshot(result, 0);
				if(snapshot != null){
					// String.getBytes() with no argument encodes with the platform's default
					// charset.
					snapshot.getSnapshotContents().writeBytes(GameActivity.gameState.encodedData.getBytes());
					SnapshotMetadataChange metadataChange = 
							new SnapshotMetadataChange.Builder()
								.setDescription("Player Record")
								.build();
					// The pending result of the commit is not awaited, so the log line below only
					// means the commit was issued.
					Games.Snapshots.commitAndClose(GameActivity.client, snapshot, metadataChange);
					if(GameActivity.debugLogging)
	      			Log.e("GameActivity", "Snapshot saved successfully.");
				}
			} catch (Exception e){
			}
		}
		// Cleared on every path, including a null result, a null snapshot or a thrown exception.
		activity.saving = false;
	}
	
	@Override
	public void onResult(Result result) {
		saveSnapshot((Snapshots.OpenSnapshotResult) result);
	}
}
