/*
 * Serializable holder of one nearby member as shown on a swipe card: user id, username, age, what
 * they look for, s3 image key and distance.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class LocationMatchDetailEntity implements Serializable
{

	private static final long serialVersionUID = -1727608044527454260L;

	private String userId;
	private String username;
	/**
	 * Text, so TinderCardEntity joins it to the name as given.
	 */
	private String age;
	private String lookingFor;
	private String s3;
	/**
	 * Boxed Integer that TinderCardEntity shows followed by " miles away".
	 */
	private Integer distance;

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

	public String getAge()
	{
		return age;
	}

	public void setAge(String age)
	{
		this.age = age;
	}

	public String getLookingFor()
	{
		return lookingFor;
	}

	public void setLookingFor(String lookingFor)
	{
		this.lookingFor = lookingFor;
	}

	public String getS3()
	{
		return s3;
	}

	public void setS3(String s3)
	{
		this.s3 = s3;
	}

	public Integer getDistance()
	{
		return distance;
	}

	public void setDistance(Integer distance)
	{
		this.distance = distance;
	}

}
