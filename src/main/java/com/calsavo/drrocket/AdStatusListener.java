/*
 * Records the outcome of an ad load so callers can poll it: loaded turns true on success, and
 * errorCode keeps the last failure code, else -1.
 */
package com.calsavo.drrocket;

import com.google.android.gms.ads.AdListener;

public class AdStatusListener extends AdListener {
	public boolean loaded = false;
	public int errorCode = -1;
	@Override
	public void onAdClosed() {}
	@Override
	public void onAdFailedToLoad(int code) {
		errorCode = code;
	}
	@Override
	public void onAdLeftApplication() {}
	@Override
	public void onAdLoaded() {
		loaded = true;
	}
	@Override
	public void onAdOpened() {}
}
