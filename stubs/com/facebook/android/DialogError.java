// Stand-in for the Facebook Android SDK class DialogError: an error of the sign-in dialog.
package com.facebook.android;

/**
 * An error reported by the sign-in dialog.
 */
public class DialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
