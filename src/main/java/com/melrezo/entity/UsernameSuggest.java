/*
 * Serializable suggestion entry holding a username and s3.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class UsernameSuggest implements Serializable
{

	/**
	 * Fixed version id; changing it stops earlier serialized suggestions from loading.
	 */
	private static final long serialVersionUID = 2014706525550048003L;

	private String username;
	private String s3;

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getS3()
	{
		return s3;
	}

	public void setS3(String s3)
	{
		this.s3 = s3;
	}

	/** The text a picked suggestion puts in the username field. */
	@Override
	public String toString()
	{
		// Null until setUsername is called, and callers then receive that null as the string form.
		return username;
	}

}
