/*
 * Write-only sign-in body that Gson writes with keys EmailAddress, Password, Device,
 * RegistrationKey and Version. Fields left unset stay null, and Gson by default leaves null fields
 * out of the JSON.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

/**
 * The body of an email sign-in.
 */
public class Login
{
	@SerializedName("EmailAddress")
	String emailAddress;

	@SerializedName("Password")
	String password;

	@SerializedName("Device")
	String device;

	@SerializedName("RegistrationKey")
	String registrationKey;

	@SerializedName("Version")
	String version;

	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setDevice(String device)
	{
		this.device = device;
	}

	public void setRegistrationKey(String registrationKey)
	{
		this.registrationKey = registrationKey;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}
}
