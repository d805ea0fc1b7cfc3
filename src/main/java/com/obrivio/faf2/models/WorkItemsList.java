/*
 * Wraps a list of WorkoutItem entries; the list is null until set and is passed in and out whole.
 */
package com.obrivio.faf2.models;

import java.util.ArrayList;

public class WorkItemsList 
{
	ArrayList<WorkoutItem> wrkoutList = null;

	public ArrayList<WorkoutItem> getWrkoutList()
	{
		return wrkoutList;
	}

	public void setWrkoutList(ArrayList<WorkoutItem> wrkoutList)
	{
		this.wrkoutList = wrkoutList;
	}
}
