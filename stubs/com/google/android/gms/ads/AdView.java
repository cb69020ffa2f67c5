/** Plain stand-in for the Google Play services AdView, written from this game's calls: an empty banner view whose every load succeeds. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Reports onAdLoaded through the main looper. */
	public void loadAd(AdRequest request) {
		// Always succeeds here; the real AdView may call onAdFailedToLoad.
		new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded());
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
