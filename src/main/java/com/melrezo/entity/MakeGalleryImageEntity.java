/*
 * Holds an image id, user id and username, all as strings.
 */
package com.melrezo.entity;

public class MakeGalleryImageEntity
{

	private String imageId;
	private String userId;
	private String username;

	public String getImageId()
	{
		return imageId;
	}

	public void setImageId(String imageId)
	{
		this.imageId = imageId;
	}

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

}
