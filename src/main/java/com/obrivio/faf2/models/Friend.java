/*
 * Gson-mapped player record, Serializable with a fixed serialVersionUID, so serialized copies stay
 * readable while the fields keep their names and types. status has no setter and comes only from
 * the JSON.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A player that can be challenged or alerted.
 */
public class Friend implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("Name")
	String name;

	@SerializedName("City")
	String city;

	@SerializedName("State")
	String state;

	@SerializedName("Image")
	String image;

	/**
	 * The only numeric field; Gson throws on a non-numeric UserID instead of leaving it 0.
	 */
	@SerializedName("UserID")
	int userid;

	@SerializedName("Status")
	String status;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public int getUserid()
	{
		return userid;
	}

	public void setUserid(int userid)
	{
		this.userid = userid;
	}

	public String getStatus()
	{
		return status;
	}
}
