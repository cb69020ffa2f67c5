/** Plain stand-in for the Google Play services AdSize, written from this game's calls: the one banner size the game uses. */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
