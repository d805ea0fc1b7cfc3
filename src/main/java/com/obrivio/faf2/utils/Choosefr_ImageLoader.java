/*
 * Wraps Picasso for image views and remembers every url it has loaded, so clearCache can drop
 * exactly those from Picasso's memory cache. A null context makes both methods do nothing.
 */
package com.obrivio.faf2.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads player pictures into image views through Picasso.
 */
public class Choosefr_ImageLoader {

	private Context context;
	private Set<String> loadedUrls = new HashSet<String>();

	public Choosefr_ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * Shows the picture at url in imageView. A null or empty url only stops a load still pending
	 * for the view and leaves its picture as it is.
	 */
	public void DisplayImage(String url, ImageView imageView) {
		if (context == null || imageView == null) {
			return;
		}
		if (url == null || url.trim().length() == 0) {
			Picasso.with(context).cancelRequest(imageView);
			return;
		}
		// Recorded before the load, so a later clearCache covers it; the set only grows until
		// clearCache empties it.
		loadedUrls.add(url);
		Picasso.with(context).load(url).into(imageView);
	}

	/**
	 * Drops the pictures this loader showed from Picasso's memory cache, so a changed picture
	 * behind the same url is fetched again.
	 */
	public void clearCache() {
		if (context == null || loadedUrls.isEmpty()) {
			return;
		}
		Picasso picasso = Picasso.with(context);
		for (String url : loadedUrls) {
			picasso.invalidate(url);
		}
		loadedUrls.clear();
	}
}
