/** Plain stand-in for the Google Play services ResultCallback, written from this game's calls: receives a finished result. */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
	void onResult(R result);
}
