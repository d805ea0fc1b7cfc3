/*
 * Gson-mapped member profile that also implements Serializable. Text fields such as dateCreated,
 * lastLogin and gmtOffset stay text and are never parsed here. The boolean settings are false both
 * on a fresh object and when the JSON lacks their key, so a profile posted without setting them
 * sends every option as off. Username, password and email have setters but no getters, so code
 * outside the package can write them but cannot read them back.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A member's profile and settings, as registration and profile updates post them and the
 * member-detail request returns them.
 */
public class UserDetail implements Serializable
{
	/**
	 * Fixed, so serialized copies stay readable as long as the fields keep their names and types;
	 * changing fields without changing this can break reading older copies.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("UserName")
	String username;

	@SerializedName("Password")
	String password;

	@SerializedName("Email")
	String email;

	@SerializedName("FirstName")
	String firstname;

	@SerializedName("LastName")
	String lastName;

	@SerializedName("Image")
	String image;

	@SerializedName("DateCreated")
	String dateCreated;

	@SerializedName("LastLogin")
	String lastLogin;

	@SerializedName("GMTOffset")
	String gmtOffset;

	@SerializedName("Device")
	String device;

	@SerializedName("RegistrationKey")
	String registrationKey;

	@SerializedName("Version")
	String version;

	/**
	 * The accessors getInGameNotificatiom and setInGameNotificatiom follow the field's spelling,
	 * while the JSON key is InGameNotification; renaming the field does not change the JSON.
	 */
	@SerializedName("InGameNotification")
	boolean inGameNotificatiom;

	@SerializedName("PushNotification")
	boolean pushNotification;

	@SerializedName("FAFRanking")
	boolean fafRanking;

	@SerializedName("HeadtoHeadRanking")
	boolean headtoheadRanking;

	@SerializedName("CategoryRanking")
	boolean categoryRanking;

	@SerializedName("EndGameNotification")
	boolean endGameNotification;

	@SerializedName("FacebookConnected")
	boolean facebookConnected;

	public void setUsername(String username)
	{
		this.username = username;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getFirstname()
	{
		return firstname;
	}

	public void setFirstname(String firstname)
	{
		this.firstname = firstname;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public String getDateCreated()
	{
		return dateCreated;
	}

	public void setDateCreated(String dateCreated)
	{
		this.dateCreated = dateCreated;
	}

	public void setLastLogin(String lastLogin)
	{
		this.lastLogin = lastLogin;
	}

	public void setGmtOffset(String gmtOffset)
	{
		this.gmtOffset = gmtOffset;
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

	public boolean getInGameNotificatiom()
	{
		return inGameNotificatiom;
	}

	public void setInGameNotificatiom(boolean inGameNotificatiom)
	{
		this.inGameNotificatiom = inGameNotificatiom;
	}

	public boolean isPushNotification()
	{
		return pushNotification;
	}

	public void setPushNotification(boolean pushNotification)
	{
		this.pushNotification = pushNotification;
	}

	public boolean isFafRanking()
	{
		return fafRanking;
	}

	public void setFafRanking(boolean fafRanking)
	{
		this.fafRanking = fafRanking;
	}

	public boolean isHeadtoheadRanking()
	{
		return headtoheadRanking;
	}

	public void setHeadtoheadRanking(boolean headtoheadRanking)
	{
		this.headtoheadRanking = headtoheadRanking;
	}

	public boolean isCategoryRanking()
	{
		return categoryRanking;
	}

	public void setCategoryRanking(boolean categoryRanking)
	{
		this.categoryRanking = categoryRanking;
	}

	public boolean isEndGameNotification()
	{
		return endGameNotification;
	}

	public void setEndGameNotification(boolean endGameNotification)
	{
		this.endGameNotification = endGameNotification;
	}

	public boolean isFacebookConnected()
	{
		return facebookConnected;
	}

	public void setFacebookConnected(boolean facebookConnected)
	{
		this.facebookConnected = facebookConnected;
	}
}
