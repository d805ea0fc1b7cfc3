/*
 * Gson-mapped alert record whose JSON keys come from the SerializedName annotations. Every value,
 * owned and price included, stays text and is never parsed here, so callers convert them. sku has
 * no setter, so it comes only from the JSON.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

/**
 * An alert a player can attach to a workout. Owned is the text "true" or "false" and
 * price a number as text.
 */
public class Alert
{
	@SerializedName("AlertID")
	String alertid;

	@SerializedName("AlertText")
	String alerttext;

	@SerializedName("Owned")
	String owned;

	@SerializedName("Price")
	String price;

	@SerializedName("Type")
	String type;

	@SerializedName("Sku")
	String sku;

	public String getAlertid()
	{
		return alertid;
	}

	public void setAlertid(String alertid)
	{
		this.alertid = alertid;
	}

	public String getAlerttext()
	{
		return alerttext;
	}

	public void setAlerttext(String alerttext)
	{
		this.alerttext = alerttext;
	}

	public String getOwned()
	{
		return owned;
	}

	public void setOwned(String owned)
	{
		this.owned = owned;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getSku()
	{
		return sku;
	}
}
