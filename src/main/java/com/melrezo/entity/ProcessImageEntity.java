/*
 * Request body pairing a user id with an image name; both are plain strings with no format check.
 */
package com.melrezo.entity;

public class ProcessImageEntity
{

	private String userId;
	private String imageName;

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getImageName()
	{
		return imageName;
	}

	public void setImageName(String imageName)
	{
		this.imageName = imageName;
	}

}
