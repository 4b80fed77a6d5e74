/*
 * Serializable holder of a coordinate pair and a read time.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class LocationEntity implements Serializable
{

	private static final long serialVersionUID = 4595463304886551726L;

	/**
	 * Boxed Doubles, so a missing coordinate stays null rather than 0.0.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * Boxed Long; null when no read time is set.
	 */
	private Long dateRead;

	public Double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(Double latitude)
	{
		this.latitude = latitude;
	}

	public Double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(Double longitude)
	{
		this.longitude = longitude;
	}

	public Long getDateRead()
	{
		return dateRead;
	}

	public void setDateRead(Long dateRead)
	{
		this.dateRead = dateRead;
	}

}
