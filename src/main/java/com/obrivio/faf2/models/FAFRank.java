/*
 * Holds one user's win and loss standing as Gson reads it from JSON, with each field filled from
 * the key named in its annotation. Nothing here computes a value: every count, rank, average and
 * percent arrives ready-made, and the getters and setters pass it through unchanged.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

public class FAFRank 
{
	@SerializedName("WLPercent")
	double wlPercent;
	
	@SerializedName("WLRank")
	int wlRank;
	
	@SerializedName("Wins")
	int wins;
	
	@SerializedName("WinRank")
	int winRank;
	
	@SerializedName("Losses")
	int losses;
	
	@SerializedName("LossRank")
	int lossRank;
	
	/**
	 * AvgWin and AvgLoss are ints, so a JSON value with a fraction such as 12.5 makes Gson fail
	 * the parse. The two percent fields are doubles and accept fractions.
	 */
	@SerializedName("AvgWin")
	int avgWin;
	
	@SerializedName("AvgLoss")
	int avgLoss;
	
	@SerializedName("AvgPercent")
	double avgPercent;
	
	/**
	 * A key missing from the JSON leaves its field at the Java default, so a numberOfUsers of 0
	 * can mean either no users or no value sent.
	 */
	@SerializedName("NumberOfUsers")
	int numberOfUsers;

	public double getWlPercent() 
	{
		return wlPercent;
	}

	public void setWlPercent(double wlPercent) 
	{
		this.wlPercent = wlPercent;
	}

	public int getWlRank() 
	{
		return wlRank;
	}

	public void setWlRank(int wlRank) 
	{
		this.wlRank = wlRank;
	}

	public int getWins() 
	{
		return wins;
	}

	public void setWins(int wins) 
	{
		this.wins = wins;
	}

	public int getWinRank() 
	{
		return winRank;
	}

	public void setWinRank(int winRank) 
	{
		this.winRank = winRank;
	}

	public int getLosses() 
	{
		return losses;
	}

	public void setLosses(int losses) 
	{
		this.losses = losses;
	}

	public int getLossRank() 
	{
		return lossRank;
	}

	public void setLossRank(int lossRank) 
	{
		this.lossRank = lossRank;
	}

	public int getAvgWin() 
	{
		return avgWin;
	}

	public void setAvgWin(int avgWin) 
	{
		this.avgWin = avgWin;
	}

	public int getAvgLoss() 
	{
		return avgLoss;
	}

	public void setAvgLoss(int avgLoss) 
	{
		this.avgLoss = avgLoss;
	}

	public double getAvgPercent() 
	{
		return avgPercent;
	}

	public void setAvgPercent(double avgPercent) 
	{
		this.avgPercent = avgPercent;
	}

	public int getNumberOfUsers() 
	{
		return numberOfUsers;
	}

	public void setNumberOfUsers(int numberOfUsers) 
	{
		this.numberOfUsers = numberOfUsers;
	}	
}
