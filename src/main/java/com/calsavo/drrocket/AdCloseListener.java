/*
 * Ad listener that asks the game activity to load a fresh interstitial each time the current ad is
 * closed.
 */
package com.calsavo.drrocket;

import com.google.android.gms.ads.AdListener;

class AdCloseListener extends AdListener{
	final GameActivity activity;
	
	AdCloseListener(GameActivity activity){
		this.activity = activity;
	}

	@Override
	public void onAdClosed(){
		activity.loadInterstitial();
	}
}
