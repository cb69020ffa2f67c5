/** Plain stand-in for the Google Play services Tracker, written from this game's calls: keeps every hit sent, tagged with the current screen name. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	/** Every hit sent, in order. */
	public final List<Map<String, String>> hits = new ArrayList<>();
	String screenName;

	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void enableExceptionReporting(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/** Keeps a copy of hit with the screen name under "screen". */
	public void send(Map<String, String> hit) {
		// Hits are only kept in hits; the real Tracker dispatches them to Analytics.
		Map<String, String> sent = new HashMap<>(hit);
		sent.put("screen", screenName);
		hits.add(sent);
	}
}
