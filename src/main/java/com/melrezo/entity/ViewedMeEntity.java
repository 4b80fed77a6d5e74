/*
 * Serializable row for a viewed-me list: a member's name, age, a place in three parts, a view date
 * and s3, each a string stored as given.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class ViewedMeEntity implements Serializable
{

	/**
	 * Fixed version id; changing it breaks deserializing earlier instances.
	 */
	private static final long serialVersionUID = -4029032945254740935L;

	private String username;
	private String age;
	/**
	 * Place is split into city, state and country here, while WinkEntity and MyMatchEntity use one
	 * location string.
	 */
	private String city;
	private String state;
	private String country;
	private String dateViewed;
	private String s3;

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getAge()
	{
		return age;
	}

	public void setAge(String age)
	{
		this.age = age;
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

	public String getDateViewed()
	{
		return dateViewed;
	}

	public void setDateViewed(String dateViewed)
	{
		this.dateViewed = dateViewed;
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
