/*
 * Holds a user's rank in one workout category, with a percentile and a unit name, as Gson maps it
 * from JSON by the annotated keys.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

public class UserCategoryRank
{
	
	@SerializedName("Workout")
	String workout;
	
	/**
	 * rank is an int that stays 0 when its key is absent, while percentile is kept as the text
	 * sent.
	 */
	@SerializedName("Rank")
	int rank;
	
	@SerializedName("Percentile")
	String percentile;
	
	@SerializedName("UnitName")
	String unitName;
	
	public String getWorkout() 
	{
		return workout;
	}
	public void setWorkout(String workout) 
	{
		this.workout = workout;
	}
	public int getRank() 
	{
		return rank;
	}
	public void setRank(int rank) 
	{
		this.rank = rank;
	}
	public String getPercentile() 
	{
		return percentile;
	}
	public void setPercentile(String percentile) 
	{
		this.percentile = percentile;
	}
	public String getUnitName() 
	{
		return unitName;
	}
	public void setUnitName(String unitName) 
	{
		this.unitName = unitName;
	}
}
