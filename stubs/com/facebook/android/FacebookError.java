// Stand-in for the Facebook Android SDK class FacebookError: an error answered by Facebook.
package com.facebook.android;

/**
 * An error answered by the sign-in or a Graph request.
 */
public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
