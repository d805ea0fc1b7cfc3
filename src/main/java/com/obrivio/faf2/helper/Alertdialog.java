/*
 * A dialog with no title bar that dismisses itself when any view it is set as click listener on is
 * clicked.
 */
package com.obrivio.faf2.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

public class Alertdialog extends Dialog implements View.OnClickListener {

	public Alertdialog(Activity activity) {
		super(activity);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}

}
