/*
 * Serializable row for one favourite member: id, name, birth date, place and s3, all held as
 * strings exactly as set.
 */
package com.melrezo.entity;

import java.io.Serializable;

/**
 * birthDate holds a date as milliseconds, written as text.
 */
public class RetrieveFavouriteEntity implements Serializable
{

	/**
	 * Fixed so earlier serialized instances keep deserializing; changing it raises
	 * InvalidClassException on them.
	 */
	private static final long serialVersionUID = 7393028165019961348L;

	/**
	 * The id is text here, unlike the Long senderId of MessagesEntity.
	 */
	private String userId;
	private String username;
	/**
	 * Turning this into a number needs Long.parseLong, which throws on null or non-numeric text.
	 */
	private String birthDate;
	private String city;
	private String state;
	private String country;
	private String s3;

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getBirthDate()
	{
		return birthDate;
	}

	public void setBirthDate(String birthDate)
	{
		this.birthDate = birthDate;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public String getS3()
	{
		return s3;
	}

	public void setS3(String s3)
	{
		this.s3 = s3;
	}

}
