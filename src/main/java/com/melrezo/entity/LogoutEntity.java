/*
 * Pairs a user id with an Android code string.
 */
package com.melrezo.entity;

public class LogoutEntity
{

	private String userId;
	private String androidCode;

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getAndroidCode()
	{
		return androidCode;
	}

	public void setAndroidCode(String androidCode)
	{
		this.androidCode = androidCode;
	}

}
