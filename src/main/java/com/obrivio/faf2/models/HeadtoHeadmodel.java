/*
 * Holds one head-to-head record against a named player, filled by Gson from the annotated keys:
 * image path, games played, wins, losses and winning percent.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

public class HeadtoHeadmodel {
	
	/**
	 * Every field is a String, the counts included. Gson reads a JSON number such as 7 into the
	 * text "7", so callers must parse before doing arithmetic.
	 */
	@SerializedName("GamesPlayed")
	String gamesplayed;
	

	@SerializedName("ImagePath")
	String imagepath;
	

	@SerializedName("Loss")
	String loss;
	

	@SerializedName("Name")
	String name;
	

	@SerializedName("WinningPercent")
	String winningpercent;
	

	@SerializedName("Wins")
	String wins;

	public String getGamesplayed() {
		return gamesplayed;
	}

	public void setGamesplayed(String gamesplayed) {
		this.gamesplayed = gamesplayed;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getLoss() {
		return loss;
	}

	public void setLoss(String loss) {
		this.loss = loss;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWinningpercent() {
		return winningpercent;
	}

	public void setWinningpercent(String winningpercent) {
		this.winningpercent = winningpercent;
	}

	public String getWins() {
		return wins;
	}

	public void setWins(String wins) {
		this.wins = wins;
	}

	
	
}
