/*
 * Read-only Gson answer. A missing Success key leaves success false, so an empty answer reads as a
 * failure.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

/**
 * The service's answer to an action: whether it succeeded and a message to show.
 */
public class ItemResponse
{
	@SerializedName("Success")
	boolean success;

	@SerializedName("Message")
	String message;

	public boolean isSuccess()
	{
		return success;
	}

	public String getMessage()
	{
		return message;
	}
}
