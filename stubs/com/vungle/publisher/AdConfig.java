// Stand-in for the Vungle Publisher SDK class AdConfig: the settings video ads are played with.
package com.vungle.publisher;

/**
 * Sound and orientation of the video ads played.
 */
public class AdConfig {

	private boolean soundEnabled;
	private Orientation orientation;

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}
}
