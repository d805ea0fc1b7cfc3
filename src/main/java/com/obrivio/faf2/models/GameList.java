/*
 * Wraps a list of workout entries in one holder; the list is null until set and is read and
 * replaced whole.
 */
package com.obrivio.faf2.models;

import java.util.ArrayList;

public class GameList 
{
	ArrayList<GameDetailWorkOut> wrkoutList = null;

	public ArrayList<GameDetailWorkOut> getWrkoutList()
	{
		return wrkoutList;
	}

	public void setWrkoutList(ArrayList<GameDetailWorkOut> wrkoutList)
	{
		this.wrkoutList = wrkoutList;
	}
}
