/*
 * Gson-filled record with no setters, so its values come only from the JSON keys ImagePath, Link
 * and LinkType and are read-only afterwards.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

/**
 * An in-house advertisement: its picture and where a tap leads. linkType "Screen" names a
 * screen of the app, anything else a web link.
 */
public class Advertisement
{
	@SerializedName("ImagePath")
	String imagePath;

	@SerializedName("Link")
	String link;

	@SerializedName("LinkType")
	String linkType;

	public String getImagePath()
	{
		return imagePath;
	}

	public String getLink()
	{
		return link;
	}

	public String getLinkType()
	{
		return linkType;
	}
}
