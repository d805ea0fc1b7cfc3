/*
 * Holds three mutable app-wide strings that are filled at run time, the fixed filter and
 * preference-key values, and the enums that choose the HTTP method and the response route of each
 * request. FAF_HOST_URL, USER_ID and PROFILE_PATH are plain static fields, so every reader sees
 * the last value written, or the initial value until one is written.
 */
package com.obrivio.faf2.utils;

/**
 * App-wide values: the service host, the signed-in user, the alert filters sent as
 * alertRequestType, the preference keys and the request kinds SRMURLConnection routes on.
 */
public class Constants {

	/** Root of the FAF web service; FAFApplication sets it from R.string.fafRootUrl. */
	public static String FAF_HOST_URL = "";

	/** The email address the user last signed in with. */
	public static String USER_ID = "";

	/** Path of the file the picked profile picture is saved to. */
	public static String PROFILE_PATH = "";

	public static final String FACEBOOK_APP_ID = "404040404040404";

	/* alertRequestType values of the alert list request */
	public static final String REQUEST_TYPE_ALL = "0";
	/**
	 * The filter values are text, not numbers, so compare them with equals.
	 */
	public static final String REQUEST_TYPE_BUY = "1";
	public static final String REQUEST_TYPE_PURCHASED = "2";
	public static final String REQUEST_TYPE_FREE = "3";
	/** Alerts the user may attach to a workout: the owned and the free ones. */
	public static final String GET_ALERTS_USEABLE = "4";

	/* preference keys */
	public static final String appId = "appId";
	public static final String token = "token";
	public static final String userName = "userName";
	public static final String userImagePath = "userImagePath";

	public enum RequestMethod {
		GET, POST
	}

	/**
	 * MARK_GAME_AS_VIEWED is the kind CompletedDialogFragment sends when it marks a finished game
	 * as seen.
	 */
	public enum RequestType {
		EMAIL_LOGIN,
		EMAIL_REGISTRATION,
		FACEBOOK_LOGIN,
		RESET_PASSWORD,
		USER_DETAIL,
		START_GAME,
		RECENT_GAMES,
		CURRENT_GAMES,
		PENDING_GAMES,
		COMPLETED_GAMES,
		COMPLETED_GAME,
		ACCEPT_GAME,
		DECLINE_GAME,
		GAME_DETAIL,
		GET_OPPONENTS,
		GET_ALL_OPPONENTS,
		SAVE_WORKOUT,
		GET_AD_TYPE,
		GAME_WORKOUTS,
		ALL_GAME_WORKOUTS,
		CATEGORY_RANK,
		FAF_RANK,
		HEADTOHEAD_RANKING,
		POST_MEMBER_DETAIL,
		GET_MEMBER_DETAILS,
		GET_STATE,
		EMAIL_FRIEND,
		PURCHASE_ALERTS,
		GET_ALERT,
		SAVE_ORDER,
		FRIEND_COUNT,
		SETTINGS,
		POST_MEMBER_SETTINGS,
		SETTINGS_FACEBOOK_LOGIN,
		GET_DEFAULT_TEXT,
		FACEBOOK_SHARE,
		CHOOSE_FRIEND,
		MARK_GAME_AS_VIEWED
	}
}
