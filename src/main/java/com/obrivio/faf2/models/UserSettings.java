/*
 * Holds six on/off preferences for notifications and ranking visibility, read from and written to
 * JSON by Gson under the annotated keys. Each flag has one getter and setter pair.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

public class UserSettings 
{
	/**
	 * No flag has an initializer, so any key missing from the JSON reads back as false, the same
	 * as an explicit off.
	 */
	@SerializedName("InGameNotification")
	boolean inGameNotification;
	
	@SerializedName("PushNotification")
	boolean pushNotification;
	
	@SerializedName("FAFRanking")
	boolean fAFRanking;
	
	@SerializedName("HeadtoHeadRanking")
	boolean headtoHeadRanking;
	
	@SerializedName("CategoryRanking")
	boolean categoryRanking;
	
	@SerializedName("EndGameNotification")
	boolean endGameNotification;
	
	public boolean isInGameNotification() 
	{
		return inGameNotification;
	}
	public void setInGameNotification(boolean inGameNotification) 
	{
		this.inGameNotification = inGameNotification;
	}
	public boolean isPushNotification() 
	{
		return pushNotification;
	}
	public void setPushNotification(boolean pushNotification) 
	{
		this.pushNotification = pushNotification;
	}
	/**
	 * The accessors keep the field's lower-case f, giving isfAFRanking and setfAFRanking, so code
	 * that looks them up by name must use that spelling.
	 */
	public boolean isfAFRanking() 
	{
		return fAFRanking;
	}
	public void setfAFRanking(boolean fAFRanking) 
	{
		this.fAFRanking = fAFRanking;
	}
	public boolean isHeadtoHeadRanking() 
	{
		return headtoHeadRanking;
	}
	public void setHeadtoHeadRanking(boolean headtoHeadRanking) 
	{
		this.headtoHeadRanking = headtoHeadRanking;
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
	
	
	
}
