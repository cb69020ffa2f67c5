/** Plain stand-in for the Google Play services PendingResult, written from this game's calls: a result already known, handed over on request. */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
	final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	/** Delivers the result to callback through the main looper. */
	public void setResultCallback(ResultCallback<R> callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
	}

	/** Returns the result at once. */
	public R await() {
		// Allowed on the main thread here, where the library's await throws.
		return result;
	}
}
