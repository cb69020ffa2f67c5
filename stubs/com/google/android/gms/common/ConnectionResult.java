/** Plain stand-in for the Google Play services ConnectionResult, written from this game's calls: a failed sign-in's error code and optional resolution. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {
	final int errorCode;
	final PendingIntent resolution;

	/** resolution may be null when the failure cannot be resolved. */
	public ConnectionResult(int errorCode, PendingIntent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	/** Starts the resolution; its outcome comes back to activity's onActivityResult with requestCode. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		// With no resolution this stub throws NullPointerException, where the library returns
		// without starting anything.
		activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}
}
