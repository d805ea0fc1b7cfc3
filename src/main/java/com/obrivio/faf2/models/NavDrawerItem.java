/*
 * Immutable value set once in the constructor. isHeader is what separates the header row from menu
 * entries; the class carries no other distinction between them.
 */
package com.obrivio.faf2.models;

/**
 * One row of the navigation drawer: the header row with the player's name and picture, or a
 * menu entry with its title.
 */
public class NavDrawerItem
{
	private String title;
	private String iconUrl;
	private boolean isHeader;

	public NavDrawerItem(String title, String iconUrl, boolean isHeader)
	{
		this.title = title;
		this.iconUrl = iconUrl;
		this.isHeader = isHeader;
	}

	public String getTitle()
	{
		return title;
	}

	public String getIconUrl()
	{
		return iconUrl;
	}

	public boolean isHeader()
	{
		return isHeader;
	}
}
