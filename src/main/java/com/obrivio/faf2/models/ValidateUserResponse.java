/*
 * Read-only Gson answer. A missing Success key leaves success false, and apiId and aPIToken stay
 * null when absent, so callers should check isSuccess before using them.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a sign-in: the api id and token that sign later requests, and the player's
 * name and picture.
 */
public class ValidateUserResponse
{
	@SerializedName("Success")
	boolean success;

	@SerializedName("ApiID")
	String apiId;

	@SerializedName("APIToken")
	String aPIToken;

	@SerializedName("UserName")
	String userName;

	@SerializedName("ImagePath")
	String imagePath;

	public boolean isSuccess()
	{
		return success;
	}

	public String getApiId()
	{
		return apiId;
	}

	public String getaPIToken()
	{
		return aPIToken;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getImagePath()
	{
		return imagePath;
	}
}
