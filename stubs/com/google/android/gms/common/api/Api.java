/** Plain stand-in for the Google Play services Api, written from this game's calls: a token naming a service to add to a client. */
package com.google.android.gms.common.api;

public final class Api {
}
