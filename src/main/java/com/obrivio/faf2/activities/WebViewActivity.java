/*
 * Loads the help page URL into a WebView and lets Back step through the pages visited in it before
 * leaving the activity.
 */
package com.obrivio.faf2.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrivio.faf2.R;

/**
 * Shows the FAF help page.
 */
public class WebViewActivity extends Activity {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		webView = (WebView) findViewById(R.id.webview);
		// Links on the page open here rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getString(R.string.helpPageUrl));
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView's history, and only closes the activity once it is at the
		// first page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

}
