// Stand-in for Google Play's in-app billing service (the store behind com.android.vending.billing):
// it takes a purchase request for a product and answers with the purchase's state. No machine here
// has Google Play, and nothing is paid: the stand-in answers every purchase as canceled. Only a
// test's own call to setAnswerPaid(true) makes it answer purchased, with an order id and a token.
package com.android.vending.billing;

/**
 * The store's side of in-app billing. Answers are plain values; the app's billing service
 * delivers them.
 */
public final class PlayStoreStandIn {

	/** The purchase went through: the answer holds an order id and a purchase token. */
	public static final int STATE_PURCHASED = 0;
	/** The buyer did not pay: no order id, no token. */
	public static final int STATE_CANCELED = 1;

	private static volatile boolean answerPaid;
	private static int orderCount;

	/**
	 * The store's answer to one purchase request.
	 */
	public static final class Answer {
		public final String packageName;
		public final String productId;
		public final int purchaseState;
		public final String orderId;
		public final String purchaseToken;

		Answer(String packageName, String productId, int purchaseState, String orderId,
				String purchaseToken) {
			this.packageName = packageName;
			this.productId = productId;
			this.purchaseState = purchaseState;
			this.orderId = orderId;
			this.purchaseToken = purchaseToken;
		}
	}

	private PlayStoreStandIn() {
	}

	/**
	 * For tests only: with true, later purchases are answered as paid; with false (the default),
	 * as canceled.
	 */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * In-app billing is offered to every app.
	 */
	public static boolean isBillingSupported(String packageName) {
		return packageName != null;
	}

	/**
	 * Buys one unit of productId for the app packageName.
	 */
	public static synchronized Answer requestPurchase(String packageName, String productId) {
		if (!answerPaid) {
			return new Answer(packageName, productId, STATE_CANCELED, null, null);
		}
		orderCount++;
		String orderId = "GPA.0000-STANDIN-" + orderCount;
		String token = "standin-purchase-token-" + productId + "-" + orderCount;
		return new Answer(packageName, productId, STATE_PURCHASED, orderId, token);
	}
}
