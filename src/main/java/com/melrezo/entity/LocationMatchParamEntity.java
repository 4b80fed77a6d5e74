/*
 * Request holder for a nearby-member search: page number, distance, and latitude and longitude as
 * strings.
 */
package com.melrezo.entity;

public class LocationMatchParamEntity
{

	/**
	 * Boxed Integer, so an unset page is null, not 0.
	 */
	private Integer currentPage;
	private Integer distance;
	/**
	 * Coordinates are strings here, while LocationEntity holds them as Doubles.
	 */
	private String latitude;
	private String longitude;

	public Integer getCurrentPage()
	{
		return currentPage;
	}

	public void setCurrentPage(Integer currentPage)
	{
		this.currentPage = currentPage;
	}

	public Integer getDistance()
	{
		return distance;
	}

	public void setDistance(Integer distance)
	{
		this.distance = distance;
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
