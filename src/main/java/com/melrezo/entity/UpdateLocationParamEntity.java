/*
 * Request parameters for a location update: a user id plus coordinates, all as strings.
 */
package com.melrezo.entity;

/**
 * The longitude travels under the name longitud.
 */
public class UpdateLocationParamEntity
{

	private String userId;
	/**
	 * Coordinates stay text, so a caller must parse them as numbers before any arithmetic.
	 */
	private String latitude;
	private String longitud;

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

	public String getLongitud()
	{
		return longitud;
	}

	public void setLongitud(String longitud)
	{
		this.longitud = longitud;
	}

}
