/*
 * Records one logged exercise within a game: the workout option used, the exercise name, value and
 * unit, the per-unit figure, the number done and the points. It also holds an alert id, the
 * friends to alert and the item date. Gson maps each field to the key named in its annotation. The
 * setters fill an item field by field and the getters read it back.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WorkoutItem 
{
	/**
	 * All ids and numeric amounts are doubles, so an id such as 15 is held as 15.0, and a count
	 * such as 12 likewise.
	 */
	@SerializedName("GameID")
	double gameID;
	
	@SerializedName("WorkoutOptionID")
	double workoutOptionID;
	
	@SerializedName("ExerciseName")
	String exerciseName;
	
	@SerializedName("ExerciseValue")
	double exerciseValue;
	
	@SerializedName("ExerciseUnitName")
	String exerciseUnitName;
	
	@SerializedName("ExercisePerUnit")
	double exercisePerUnit;
	
	@SerializedName("ExerciseNumberDone")
	double exerciseNumberDone;
	
	@SerializedName("Points")
	double points;
	
	@SerializedName("AlertID")
	double alertID;
	
	/**
	 * alertFriends is null when unset or absent from the JSON. The setter stores the caller's list
	 * itself, so later changes to that list show through here.
	 */
	@SerializedName("AlertFriends")
	ArrayList<String> alertFriends;

	/** The day the workout was done, as "yyyy-MM-ddTHH:mm:ss", the form workouts come back in. */
	@SerializedName("ItemDate")
	String itemDate;
	
	public double getGameID() 
	{
		return gameID;
	}

	public void setGameID(double gameID) 
	{
		this.gameID = gameID;
	}

	public double getWorkoutOptionID() 
	{
		return workoutOptionID;
	}

	public void setWorkoutOptionID(double workoutOptionID) 
	{
		this.workoutOptionID = workoutOptionID;
	}

	public String getExerciseName() 
	{
		return exerciseName;
	}

	public void setExerciseName(String exerciseName) 
	{
		this.exerciseName = exerciseName;
	}

	public double getExerciseValue() 
	{
		return exerciseValue;
	}

	public void setExerciseValue(double exerciseValue) 
	{
		this.exerciseValue = exerciseValue;
	}

	public String getExerciseUnitName() 
	{
		return exerciseUnitName;
	}

	public void setExerciseUnitName(String exerciseUnitName) 
	{
		this.exerciseUnitName = exerciseUnitName;
	}

	public double getExercisePerUnit() 
	{
		return exercisePerUnit;
	}

	public void setExercisePerUnit(double exercisePerUnit) 
	{
		this.exercisePerUnit = exercisePerUnit;
	}

	public double getExerciseNumberDone() 
	{
		return exerciseNumberDone;
	}

	public void setExerciseNumberDone(double exerciseNumberDone) 
	{
		this.exerciseNumberDone = exerciseNumberDone;
	}

	public double getPoints() 
	{
		return points;
	}

	public void setPoints(double points) 
	{
		this.points = points;
	}

	public double getAlertID() 
	{
		return alertID;
	}

	public void setAlertID(double alertID) 
	{
		this.alertID = alertID;
	}

	public ArrayList<String> getAlertFriends() 
	{
		return alertFriends;
	}

	public void setAlertFriends(ArrayList<String> alertFriends) 
	{
		this.alertFriends = alertFriends;
	}

	public void setItemDate(String itemDate) 
	{
		this.itemDate = itemDate;
	}

	
}
