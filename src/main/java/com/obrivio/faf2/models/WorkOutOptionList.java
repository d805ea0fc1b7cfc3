/*
 * Wraps a list of WorkoutOptions; the list starts null, and the getter returns the same list the
 * setter stored.
 */
package com.obrivio.faf2.models;

import java.util.ArrayList;

public class WorkOutOptionList 
{
	ArrayList<WorkoutOptions> wrkoutList = null;

	public ArrayList<WorkoutOptions> getWrkoutList() 
	{
		return wrkoutList;
	}

	public void setWrkoutList(ArrayList<WorkoutOptions> wrkoutList) 
	{
		this.wrkoutList = wrkoutList;
	}
}
