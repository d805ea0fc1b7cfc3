/*
 * Describes one game as it arrives from JSON: the two players' names, images and scores, the date
 * and time fields as text, a status, an approval flag and a local flag marking a real game. Gson
 * fills the annotated fields by key, and callers read them back through the getters. Callers can
 * also build entries by hand with the setters.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

public class Game 
{
	/**
	 * Ids come as doubles, so a whole id such as 42 reads back as 42.0 and needs a cast to long
	 * before use as an integer key or as text.
	 */
	@SerializedName("GameID")
	double gameID;
	
	@SerializedName("CreatorImage")
	String creatorImage;
	
	@SerializedName("CreatorName")
	String creatorName;
	
	@SerializedName("OpponentImage")
	String opponentImage;
	
	/**
	 * Dates and the time remaining stay as the server's text, and nothing here parses them, so any
	 * format check or sorting falls to the caller.
	 */
	@SerializedName("DateStarted")
	String dateStarted;
	
	@SerializedName("DateEnding")
	String dateEnding;
	
	@SerializedName("TimeRemaining")
	String timeRemaining;
	
	@SerializedName("OpponentName")
	String opponentName;
	
	@SerializedName("Status")
	String status;
	
	@SerializedName("AllTimeMessage")
	String allTimeMessage;
	
	@SerializedName("NeedApproval")
	boolean needApproval;
	
	@SerializedName("UserIsCreator")
	boolean userIsCreator;
	
	@SerializedName("CreatorScore")
	double creatorScore;
	
	@SerializedName("OpponentScore")
	double opponentScore;
	
	/**
	 * isRealGame has no annotation, so Gson sets it only from a key spelled isRealGame. Gson
	 * builds Game through its no-argument constructor, so the field starts true for every parsed
	 * game. Code that adds entries by hand can set it false with setRealGame.
	 */
	boolean isRealGame = true;
	
	public Game()
	{}
	
	public String getAllTimeMessage() 
	{
		return allTimeMessage;
	}

	public void setAllTimeMessage(String AllTimeMessage) 
	{
		this.allTimeMessage = AllTimeMessage;
	}
	
	public double getGameID() 
	{
		return gameID;
	}

	public void setGameID(double gameID) 
	{
		this.gameID = gameID;
	}

	public String getDateStarted() 
	{
		return dateStarted;
	}
	public void setDateStarted(String dateStarted) 
	{
		this.dateStarted = dateStarted;
	}
	public String getDateEnding() 
	{
		return dateEnding;
	}
	public void setDateEnding(String dateEnding) 
	{
		this.dateEnding = dateEnding;
	}
	public String getTimeRemaining() 
	{
		return timeRemaining;
	}
	public void setTimeRemaining(String timeRemaining) 
	{
		this.timeRemaining = timeRemaining;
	}
	public String getOpponentName() 
	{
		return opponentName;
	}
	public void setOpponentName(String opponentName) 
	{
		this.opponentName = opponentName;
	}
	public String getStatus() 
	{
		return status;
	}
	public void setStatus(String status) 
	{
		this.status = status;
	}
	public boolean isNeedApproval() 
	{
		return needApproval;
	}
	public void setNeedApproval(boolean needApproval) 
	{
		this.needApproval = needApproval;
	}
	public double getCreatorScore() 
	{
		return creatorScore;
	}
	public void setCreatorScore(double creatorScore) 
	{
		this.creatorScore = creatorScore;
	}
	public double getOpponentScore() 
	{
		return opponentScore;
	}
	public void setOpponentScore(double opponentScore) 
	{
		this.opponentScore = opponentScore;
	}

	public String getCreatorImage() 
	{
		return creatorImage;
	}

	public void setCreatorImage(String creatorImage) 
	{
		this.creatorImage = creatorImage;
	}

	public String getOpponentImage() 
	{
		return opponentImage;
	}

	public void setOpponentImage(String opponentImage) 
	{
		this.opponentImage = opponentImage;
	}

	public String getCreatorName() 
	{
		return creatorName;
	}

	public void setCreatorName(String creatorName) 
	{
		this.creatorName = creatorName;
	}

	public boolean isUserIsCreator() 
	{
		return userIsCreator;
	}

	public void setUserIsCreator(boolean userIsCreator) 
	{
		this.userIsCreator = userIsCreator;
	}

	public boolean isRealGame() 
	{
		return isRealGame;
	}

	public void setRealGame(boolean isRealGame) 
	{
		this.isRealGame = isRealGame;
	}
}
