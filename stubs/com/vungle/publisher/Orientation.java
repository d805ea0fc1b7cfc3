// Stand-in for the Vungle Publisher SDK enum Orientation: how a video ad may be turned on screen.
package com.vungle.publisher;

/**
 * Orientation of a video ad.
 */
public enum Orientation {
	autoRotate
}
