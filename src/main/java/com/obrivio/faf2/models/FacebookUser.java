/*
 * Carries a user's Facebook identity together with registration key, version and device text,
 * mapped to and from JSON by Gson under the annotated key names. Every field is a String with no
 * checks, so any field stays null when its key is absent.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

public class FacebookUser 
{
	@SerializedName("FacebookID")
	String facebookID;
	
	@SerializedName("FacebookURL")
	String facebookURL;
	
	@SerializedName("FacebookToken")
	String facebookToken;
	
	@SerializedName("RegistrationKey")
	String registrationKey;
	
	/**
	 * Version is kept as text, so a value such as 2.10 keeps its trailing zero instead of becoming
	 * the number 2.1.
	 */
	@SerializedName("Version")
	String version;
	
	@SerializedName("Device")
	String device;

	public String getFacebookID() 
	{
		return facebookID;
	}

	public void setFacebookID(String facebookID) 
	{
		this.facebookID = facebookID;
	}

	public String getFacebookURL() 
	{
		return facebookURL;
	}

	public void setFacebookURL(String facebookURL) 
	{
		this.facebookURL = facebookURL;
	}

	public String getFacebookToken() 
	{
		return facebookToken;
	}

	public void setFacebookToken(String facebookToken) 
	{
		this.facebookToken = facebookToken;
	}

	public String getRegistrationKey() 
	{
		return registrationKey;
	}

	public void setRegistrationKey(String registrationKey) 
	{
		this.registrationKey = registrationKey;
	}

	public String getVersion() 
	{
		return version;
	}

	public void setVersion(String version) 
	{
		this.version = version;
	}

	public String getDevice() 
	{
		return device;
	}

	public void setDevice(String device) 
	{
		this.device = device;
	}

	


}
