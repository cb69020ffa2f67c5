/** Plain stand-in for the Google Play services InterstitialAd, written from this game's calls: a full-screen ad that loads, opens and closes at once. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	AdListener listener;
	boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Becomes loaded and reports onAdLoaded through the main looper. */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			// Always succeeds here; the real InterstitialAd may report onAdFailedToLoad.
			loaded = true;
			listener.onAdLoaded();
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Uses up the loaded ad, then reports onAdOpened and onAdClosed through the main looper. */
	public void show() {
		loaded = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onAdOpened();
			listener.onAdClosed();
		});
	}
}
