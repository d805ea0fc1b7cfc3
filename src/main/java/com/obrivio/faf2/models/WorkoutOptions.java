/*
 * Describes one exercise a player can pick, with an example, points per unit and the unit name,
 * base points and an option id, all from JSON. Two more fields, the number done and the points
 * earned, carry no annotation. It implements Serializable, so a whole instance, those two fields
 * included, can go through Java object serialization.
 */
package com.obrivio.faf2.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WorkoutOptions implements Serializable
{
	/**
	 * With the id fixed at 1, an instance serialized before a field was added still reads back,
	 * with the new field taking its Java default.
	 */
	private static final long serialVersionUID = 1L;
	
	@SerializedName("Example")
	String example;
	
	@SerializedName("Exercise")
	String exercise;
	
	@SerializedName("PointPerUnit")
	double pointPerUnit;
	
	@SerializedName("PointPerUnitName")
	String pointPerUnitName;
	
	@SerializedName("Points")
	double points;
	
	@SerializedName("WorkoutOptionID")
	double workoutOptionID;
	
	/**
	 * These two fields have no annotations, so Gson maps them under their own field names, and a
	 * server key such as ExerciseNumberDone does not fill them. Both start at 0.
	 */
	double exerciseNumberDone;
	double pointsEarned;
	
	public WorkoutOptions()
	{}

	public String getExample() 
	{
		return example;
	}

	public void setExample(String example) 
	{
		this.example = example;
	}

	public String getExercise() 
	{
		return exercise;
	}

	public void setExercise(String exercise) 
	{
		this.exercise = exercise;
	}

	public double getPointPerUnit() 
	{
		return pointPerUnit;
	}

	public void setPointPerUnit(double pointPerUnit) 
	{
		this.pointPerUnit = pointPerUnit;
	}

	public String getPointPerUnitName() 
	{
		return pointPerUnitName;
	}

	public void setPointPerUnitName(String pointPerUnitName) 
	{
		this.pointPerUnitName = pointPerUnitName;
	}

	public double getPoints() 
	{
		return points;
	}

	public void setPoints(double points) 
	{
		this.points = points;
	}

	public double getExerciseNumberDone() 
	{
		return exerciseNumberDone;
	}

	public void setExerciseNumberDone(double exerciseNumberDone) 
	{
		this.exerciseNumberDone = exerciseNumberDone;
	}

	public double getPointsEarned() 
	{
		return pointsEarned;
	}

	public void setPointsEarned(double pointsEarned) 
	{
		this.pointsEarned = pointsEarned;
	}

	public double getWorkoutOptionID() 
	{
		return workoutOptionID;
	}

	public void setWorkoutOptionID(double workoutOptionID) 
	{
		this.workoutOptionID = workoutOptionID;
	}
}
