/*
 * Gson request body carrying only the Version number, under the JSON key Version.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a start-game request.
 */
public class GameTypeOptions
{
	@SerializedName("Version")
	int version;

	public void setVersion(int version)
	{
		this.version = version;
	}
}
