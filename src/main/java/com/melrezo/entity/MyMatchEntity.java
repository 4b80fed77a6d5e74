/*
 * Serializable holder for one match in a list, keeping the member's name, age, place and s3 as
 * unchecked strings.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class MyMatchEntity implements Serializable
{

	/**
	 * Fixed version id; changing it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 2076483787963332346L;

	private String username;
	/**
	 * Age is text here, so numeric comparison needs parsing first.
	 */
	private String age;
	private String location;
	private String country;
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

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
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
