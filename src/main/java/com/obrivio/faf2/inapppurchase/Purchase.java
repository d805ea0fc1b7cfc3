/*
 * Immutable record of one purchase answer, built inside the package by BillingHelper and read by
 * the screens mainly through isPurchased.
 */
package com.obrivio.faf2.inapppurchase;

/**
 * The store's answer to one purchase request, as the alerts screen reads it from
 * {@link BillingHelper#latestPurchase}.
 */
public class Purchase {

	public enum PurchaseState {
		PURCHASED, CANCELED
	}

	public final PurchaseState purchaseState;
	public final String productId;
	public final String orderId;
	public final String purchaseToken;

	Purchase(PurchaseState purchaseState, String productId, String orderId, String purchaseToken) {
		this.purchaseState = purchaseState;
		this.productId = productId;
		this.orderId = orderId;
		this.purchaseToken = purchaseToken;
	}

	/**
	 * Paid: the store answered purchased with both an order id and a purchase token.
	 */
	public boolean isPurchased() {
		// CANCELED, or PURCHASED with a null or empty order id or token, counts as not paid.
		return purchaseState == PurchaseState.PURCHASED && orderId != null && orderId.length() > 0
				&& purchaseToken != null && purchaseToken.length() > 0;
	}
}
