/*
 * Single-field holder for a user id kept as text.
 */
package com.melrezo.entity;

public class RemoveFavouriteEntity
{

	private String userId;

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

}
