// Stand-in for the Google Analytics SDK class Tracker: what GoogleAnalytics.newTracker returns.
// The app keeps none of its members in use, so this one has none.
package com.google.android.gms.analytics;

/**
 * A tracker handed out by {@link GoogleAnalytics#newTracker(int)}.
 */
public class Tracker {

	Tracker() {
	}
}
