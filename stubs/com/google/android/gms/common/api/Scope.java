/** Plain stand-in for the Google Play services Scope, written from this game's calls: a named access scope. */
package com.google.android.gms.common.api;

public final class Scope {
	final String name;

	public Scope(String name) {
		this.name = name;
	}
}
