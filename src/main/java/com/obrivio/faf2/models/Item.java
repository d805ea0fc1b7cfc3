/*
 * Write-only order line that Gson writes as Sku, Qty and UnitCost. unitcost is a float, so a price
 * such as 0.99 carries float rounding.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

/**
 * One line of an order.
 */
public class Item
{
	@SerializedName("Sku")
	String sku;

	@SerializedName("Qty")
	int qty;

	@SerializedName("UnitCost")
	float unitcost;

	public void setSku(String sku)
	{
		this.sku = sku;
	}

	public void setQty(int qty)
	{
		this.qty = qty;
	}

	public void setUnitcost(float unitcost)
	{
		this.unitcost = unitcost;
	}
}
