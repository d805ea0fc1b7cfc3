/*
 * Read-only workout record filled by Gson. Every value stays text, so callers must parse points
 * and numberDone themselves and read itemDate in its date-time form.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

/**
 * One workout entered in a game. Points and numberDone are numbers as text, itemDate is
 * yyyy-MM-ddTHH:mm:ss.
 */
public class GameDetailWorkOut
{
	@SerializedName("Points")
	String points;

	@SerializedName("NumberDone")
	String numberDone;

	@SerializedName("ItemDate")
	String itemDate;

	@SerializedName("ValueUnit")
	String valueUnit;

	@SerializedName("Name")
	String name;

	public String getPoints()
	{
		return points;
	}

	public String getNumberDone()
	{
		return numberDone;
	}

	public String getItemDate()
	{
		return itemDate;
	}

	public String getValueUnit()
	{
		return valueUnit;
	}

	public String getName()
	{
		return name;
	}
}
