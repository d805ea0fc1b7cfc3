/*
 * Write-only order body for Gson, with keys AppStore, OrderNumber, TransactionID and Items.
 * setItems keeps the given list itself, so changes made to that list before serialization appear
 * in the JSON.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A purchase sent to the service after the store confirms it.
 */
public class NewOrder
{
	@SerializedName("AppStore")
	String appStrore;

	@SerializedName("OrderNumber")
	String orderNumber;

	@SerializedName("TransactionID")
	String transactionId;

	@SerializedName("Items")
	ArrayList<Item> items;

	public void setAppStrore(String appStrore)
	{
		this.appStrore = appStrore;
	}

	public void setOrderNumber(String orderNumber)
	{
		this.orderNumber = orderNumber;
	}

	public void setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
	}

	public void setItems(ArrayList<Item> items)
	{
		this.items = items;
	}
}
