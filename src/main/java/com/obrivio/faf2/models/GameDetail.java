/*
 * Holds the full state of one game between a creator and an opponent: ids, names, images, scores,
 * status, time remaining, a message and each side's workout list. Gson fills it from JSON by the
 * annotated keys. The CreatorWorkout array becomes a list of CreatorWorkout and the
 * OpponentWorkout array a list of OpponentWorkout. The getters and setters pass each value through
 * unchanged.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GameDetail 
{
	
	@SerializedName("CreatorID")
	String creatorID = null;
	
	@SerializedName("CreatorName")
	String creatorName = null;
	
	/**
	 * The CreatorScore key lands in creatorCode, which getCreatorScore and setCreatorScore read
	 * and write. Scores here are floats while Game keeps them as doubles, so copying a score
	 * between the two narrows or widens it.
	 */
	@SerializedName("CreatorScore")
	float creatorCode = 0;
	
	/**
	 * Both workout lists stay null, not empty, when the JSON has no such key, so callers must
	 * check for null before looping.
	 */
	@SerializedName("CreatorWorkout")
	ArrayList<CreatorWorkout> creatorWorkOut = null;
	
	/**
	 * creatorID is text while gameId and opponentId are doubles, so the two player ids cannot be
	 * compared without converting one side.
	 */
	@SerializedName("GameID")
	double gameId = 0;
	
	@SerializedName("OpponentID")
	double opponentId = 0;
	
	@SerializedName("OpponentName")
	String opponentName = null;
	
	@SerializedName("OpponentScore")
	float opponentScore = 0;
	
	@SerializedName("OpponentWorkout")
	ArrayList<OpponentWorkout> opponentWorkOut = null;
	
	@SerializedName("TimeRemaining")
	String timeRemaining = null;
	
	@SerializedName("Message")
	String message;
	
	@SerializedName("UserIsCreator")
	boolean userIsCreator;
	
	@SerializedName("CreatorImage")
	String creatorImage = null;
	
	/**
	 * OpponentImage starts with a capital letter, so setOpponentImage can assign it without this,
	 * because its parameter name differs in case.
	 */
	@SerializedName("OpponentImage")
	String OpponentImage = null;
	
	@SerializedName("Status")
	String status = null;

	public String getCreatorID() 
	{
		return creatorID;
	}
	public void setCreatorID(String creatorID) 
	{
		this.creatorID = creatorID;
	}
	public String getCreatorName() 
	{
		return creatorName;
	}
	public void setCreatorName(String creatorName) 
	{
		this.creatorName = creatorName;
	}
	public float getCreatorScore() 
	{
		return creatorCode;
	}
	public void setCreatorScore(float creatorScore) 
	{
		this.creatorCode = creatorScore;
	}
	public double getGameId() 
	{
		return gameId;
	}
	public void setGameId(double gameId) 
	{
		this.gameId = gameId;
	}
	public double getOpponentId() 
	{
		return opponentId;
	}
	public void setOpponentId(double opponentId) 
	{
		this.opponentId = opponentId;
	}
	public String getOpponentName() 
	{
		return opponentName;
	}
	public void setOpponentName(String opponentName) 
	{
		this.opponentName = opponentName;
	}
	public float getOpponentScore() 
	{
		return opponentScore;
	}
	public void setOpponentScore(float opponentScore) 
	{
		this.opponentScore = opponentScore;
	}
	public ArrayList<OpponentWorkout> getOpponentWorkOut() 
	{
		return opponentWorkOut;
	}
	public void setOpponentWorkOut(ArrayList<OpponentWorkout> opponentWorkOut) 
	{
		this.opponentWorkOut = opponentWorkOut;
	}
	public String getTimeRemaining() 
	{
		return timeRemaining;
	}
	public void setTimeRemaining(String timeRemaining) 
	{
		this.timeRemaining = timeRemaining;
	}
	public ArrayList<CreatorWorkout> getCreatorWorkOut() 
	{
		return creatorWorkOut;
	}
	public void setCreatorWorkOut(ArrayList<CreatorWorkout> creatorWorkOut) 
	{
		this.creatorWorkOut = creatorWorkOut;
	}
	public String getCreatorImage() {
		return creatorImage;
	}
	public void setCreatorImage(String creatorImage) {
		this.creatorImage = creatorImage;
	}
	public String getOpponentImage() {
		return OpponentImage;
	}
	public void setOpponentImage(String opponentImage) {
		OpponentImage = opponentImage;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public boolean isUserIsCreator() {
		return userIsCreator;
	}
	public void setUserIsCreator(boolean userIsCreator) {
		this.userIsCreator = userIsCreator;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	
}
