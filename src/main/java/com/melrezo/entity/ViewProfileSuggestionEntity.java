/*
 * Serializable summary of one suggested profile: username, numeric age, a single location string
 * and s3.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class ViewProfileSuggestionEntity implements Serializable
{

	private static final long serialVersionUID = -4991830508809994878L;

	private String username;
	/**
	 * Integer age, unlike the text ages of WinkEntity and ViewedMeEntity; null until set, and
	 * unboxing that null throws NullPointerException.
	 */
	private Integer age;
	private String location;
	private String s3;

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public Integer getAge()
	{
		return age;
	}

	public void setAge(Integer age)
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

	public String getS3()
	{
		return s3;
	}

	public void setS3(String s3)
	{
		this.s3 = s3;
	}

}
