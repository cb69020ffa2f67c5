/** Plain stand-in for the Google Play services Result, written from this game's calls: anything that carries a Status. */
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
