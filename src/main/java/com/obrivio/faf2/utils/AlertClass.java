/*
 * One progress dialog for the whole process, reached through a lazily created singleton.
 * showProgressDialog builds and shows a dialog only when none is up, and cancelProgress dismisses
 * it and forgets it. A dialog whose activity is finishing counts as gone, so the next show starts
 * a fresh one. Any failure from the window is swallowed and leaves the holder empty.
 */
package com.obrivio.faf2.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Holds the one progress dialog shown while requests run. A chain of requests shares it: a
 * second show while it is up does nothing, and one cancel closes it.
 */
public class AlertClass {

	private static AlertClass singletonObject;
	private ProgressDialog progressDialog;
	private Context dialogContext;

	private AlertClass() {
	}

	/**
	 * Synchronized, so concurrent first calls still create one instance; the dialog methods
	 * themselves are not synchronized.
	 */
	public static synchronized AlertClass getSingletonObject() {
		if (singletonObject == null) {
			singletonObject = new AlertClass();
		}
		return singletonObject;
	}

	public void showProgressDialog(Context context, String title) {
		if (context == null) {
			return;
		}
		if (isShowing()) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(title);
			progressDialog.setMessage("Please wait...");
			progressDialog.setIndeterminate(true);
			// If the user cancels with back, the fields stay set, but isShowing then reports
			// false, so the next show replaces the dialog.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			dialogContext = context;
		} catch (RuntimeException e) {
			// The window of a closing activity refuses new dialogs.
			progressDialog = null;
			dialogContext = null;
		}
	}

	public void cancelProgress(String title) {
		if (progressDialog != null) {
			try {
				if (progressDialog.isShowing()
						&& !(dialogContext instanceof Activity && ((Activity) dialogContext)
								.isFinishing())) {
					progressDialog.dismiss();
				}
			} catch (RuntimeException e) {
				// The dialog's window is already gone with its activity.
			}
		}
		// Cleared even when dismiss failed or was skipped, so the holder never keeps a dialog of a
		// finished activity.
		progressDialog = null;
		dialogContext = null;
	}

	private boolean isShowing() {
		if (progressDialog == null) {
			return false;
		}
		if (dialogContext instanceof Activity
				&& ((Activity) dialogContext).isFinishing()) {
			progressDialog = null;
			dialogContext = null;
			return false;
		}
		return progressDialog.isShowing();
	}
}
