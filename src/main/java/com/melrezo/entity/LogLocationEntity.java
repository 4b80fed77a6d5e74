/*
 * Holds a user id with a latitude and longitude, all three as strings.
 */
package com.melrezo.entity;

public class LogLocationEntity
{

	private String userId;
	private String latitude;
	private String longitude;

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}

}
