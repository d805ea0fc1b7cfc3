/*
 * Keeps the static link between the screens and the running BillingService. The service registers
 * itself on create and unregisters on destroy, and purchases are forwarded only while it is
 * registered. The store's answer comes back through purchaseAnswered on the main thread. Each
 * answer replaces latestPurchase and then sends empty message 0 to the completed handler, if one
 * is set, so that handler should read latestPurchase when the message arrives.
 */
package com.obrivio.faf2.inapppurchase;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.vending.billing.PlayStoreStandIn;

/**
 * In-app billing for the screens. Purchases go to the store through the running
 * {@link BillingService}; each answer becomes {@link #latestPurchase} and is announced to the
 * completed handler, paid or not.
 */
public class BillingHelper {

	private static final String TAG = "BillingService";

	/**
	 * Set by the service itself; null before it is created and after it is destroyed or stopped.
	 */
	private static BillingService mService;
	private static Handler mCompletedHandler;

	/**
	 * The answer to the last purchase request; null until one has come.
	 */
	public static Purchase latestPurchase;

	public static void setCompletedHandler(Handler handler) {
		mCompletedHandler = handler;
	}

	static void serviceCreated(BillingService service) {
		mService = service;
	}

	static void serviceDestroyed(BillingService service) {
		// Only the registered instance clears the reference, so a late destroy of an older
		// instance cannot unregister a newer one.
		if (mService == service) {
			mService = null;
		}
	}

	/**
	 * True while the billing service runs and the store offers billing to this app.
	 */
	public static boolean isBillingSupported() {
		return mService != null && mService.isBillingSupported();
	}

	/**
	 * Asks the store to sell one unit of sku; the answer arrives later on the main thread.
	 */
	public static void requestPurchase(Context context, String sku) {
		if (mService == null) {
			Log.w(TAG, "Billing service not running, purchase of " + sku + " not requested");
			return;
		}
		mService.requestPurchase(context.getPackageName(), sku);
	}

	public static void stopService() {
		if (mService != null) {
			mService.stopSelf();
			// Cleared at once instead of waiting for onDestroy, so requests made in between are
			// refused with the warning.
			mService = null;
		}
	}

	/**
	 * Takes the store's answer to a request for sku by packageName. It counts as purchased only
	 * when the store says so for that same app and product; anything else is recorded as
	 * canceled.
	 */
	static void purchaseAnswered(String packageName, String sku, PlayStoreStandIn.Answer answer) {
		// An answer for another package or sku counts as a cancel: an answer for "a" to a request
		// for "b" yields CANCELED for "b".
		boolean paid = answer != null
				&& answer.purchaseState == PlayStoreStandIn.STATE_PURCHASED
				&& packageName.equals(answer.packageName)
				&& sku.equals(answer.productId);
		if (paid) {
			latestPurchase = new Purchase(Purchase.PurchaseState.PURCHASED, sku, answer.orderId,
					answer.purchaseToken);
		} else {
			latestPurchase = new Purchase(Purchase.PurchaseState.CANCELED, sku, null, null);
		}
		Log.i(TAG, "Purchase of " + sku + " answered: " + latestPurchase.purchaseState);
		if (mCompletedHandler != null) {
			mCompletedHandler.sendEmptyMessage(0);
		}
	}
}
