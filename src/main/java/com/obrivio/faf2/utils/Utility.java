/*
 * Builds service URLs from Constants.FAF_HOST_URL and signs them with the api id and token read
 * from stored preferences. It also offers standalone checks for the network and for email input,
 * reports a few device facts, and shows small pieces of UI. getUrlTokenWithParameters builds on
 * getUrlToken, which builds on getUrl, and getPreference decides where the stored values come
 * from. The dialog and keyboard helpers do nothing when they have no usable context or focused
 * window.
 */
package com.obrivio.faf2.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obrivio.faf2.application.FAFApplication;

import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Static helpers: service URLs, network and input checks, device facts and small dialogs.
 */
public class Utility {

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/**
	 * The service URL of a path that needs no sign-in, e.g. "member/login/json/".
	 */
	public static String getUrl(String path) {
		return Constants.FAF_HOST_URL + path;
	}

	/**
	 * The service URL of a path, signed with the stored api id and token:
	 * host + path + "?api=" + appId + "&token=" + token.
	 */
	public static String getUrlToken(String path, Context context) {
		// A missing value becomes an empty string, so the URL then ends in "?api=&token=" instead
		// of failing.
		return getUrl(path) + "?api=" + getPreference(context, Constants.appId)
				+ "&token=" + getPreference(context, Constants.token);
	}

	/**
	 * Like getUrlToken, followed by parameters that start with "&", e.g. "&gameID=4".
	 */
	public static String getUrlTokenWithParameters(String path,
			Context context, String parameters) {
		return getUrlToken(path, context) + parameters;
	}

	/**
	 * Reads through FAFApplication when it has settings. Otherwise it reads the private
	 * preferences file named FAFApplication.PREFS_NAME, and with neither it returns an empty
	 * string.
	 */
	private static String getPreference(Context context, String key) {
		if (FAFApplication.getSettings() != null) {
			return new FAFApplication().getString(key);
		}
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					FAFApplication.PREFS_NAME, Context.MODE_PRIVATE);
			return settings.getString(key, "");
		}
		return "";
	}

	/**
	 * Returns false for a null context, for a missing connectivity service, or when
	 * getActiveNetworkInfo reports no active network as null.
	 */
	public static boolean checkInternetConnection(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isEmailValid(String email) {
		if (email == null) {
			return false;
		}
		return EMAIL_PATTERN.matcher(email.trim()).matches();
	}

	/**
	 * Manufacturer and model, e.g. "Samsung SM-G900F"; only the model when it already names the
	 * manufacturer.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
		String model = Build.MODEL == null ? "" : Build.MODEL;
		// An empty manufacturer is a prefix of every model, so then the model alone comes back,
		// capitalized; manufacturer "maker" with model "X1" gives "Maker X1".
		if (model.toLowerCase(Locale.US).startsWith(
				manufacturer.toLowerCase(Locale.US))) {
			return capitalize(model);
		}
		return capitalize(manufacturer) + " " + model;
	}

	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		// Only the first character changes, so "maker" becomes "Maker".
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		}
		return Character.toUpperCase(first) + s.substring(1);
	}

	public static int getAPIVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * The device's current offset from GMT as "+HH:MM" or "-HH:MM", e.g. "+05:30".
	 */
	public static String getGMTOffset() {
		TimeZone tz = TimeZone.getDefault();
		// getOffset includes daylight saving at this instant, and integer division truncates
		// toward zero, so -12600000 ms gives -210 minutes.
		int offsetMinutes = tz.getOffset(System.currentTimeMillis()) / 60000;
		// The sign is taken before Math.abs, so a zero offset prints "+00:00"; -210 minutes then
		// prints as 3 hours and 30 minutes, "-03:30".
		String sign = offsetMinutes < 0 ? "-" : "+";
		offsetMinutes = Math.abs(offsetMinutes);
		return sign + String.format(Locale.US, "%02d:%02d", offsetMinutes / 60,
				offsetMinutes % 60);
	}

	/**
	 * Shows a message with an OK button. When cancelable is false only OK closes it.
	 */
	public static void showAlertDialog(Context context, String title,
			String message, boolean cancelable) {
		if (context == null) {
			return;
		}
		// Nothing is shown for an activity that is finishing, because its window is going away.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public static void hideSoftKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the focused view's window token, so with nothing focused
		// the call is skipped.
		View focused = activity.getCurrentFocus();
		if (imm != null && focused != null) {
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}
}
