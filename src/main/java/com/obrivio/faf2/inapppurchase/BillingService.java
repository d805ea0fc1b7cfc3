/*
 * Runs store calls for BillingHelper. The store is asked on the calling thread, and the answer is
 * handed to BillingHelper.purchaseAnswered through a handler on the main looper. Being
 * START_NOT_STICKY, it is not restarted by the system after being killed, and onBind returns null,
 * so clients cannot bind to it.
 */
package com.obrivio.faf2.inapppurchase;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.PlayStoreStandIn;

/**
 * The app's link to the store's in-app billing while the alerts screen is open. Started, not
 * bound: it registers with {@link BillingHelper} when created and passes the store's answers back
 * to it on the main thread.
 */
public class BillingService extends Service {

	private Handler mMainHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		mMainHandler = new Handler(Looper.getMainLooper());
		BillingHelper.serviceCreated(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		BillingHelper.serviceDestroyed(this);
		super.onDestroy();
	}

	boolean isBillingSupported() {
		return PlayStoreStandIn.isBillingSupported(getPackageName());
	}

	void requestPurchase(final String packageName, final String sku) {
		final PlayStoreStandIn.Answer answer = PlayStoreStandIn.requestPurchase(packageName, sku);
		// Only this hand-back is posted, so purchaseAnswered always runs on the main thread,
		// whatever thread made the request.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				BillingHelper.purchaseAnswered(packageName, sku, answer);
			}
		});
	}
}
