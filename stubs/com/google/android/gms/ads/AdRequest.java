/** Plain stand-in for the Google Play services AdRequest, written from this game's calls: an empty request for an ad. */
package com.google.android.gms.ads;

public final class AdRequest {
	AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
