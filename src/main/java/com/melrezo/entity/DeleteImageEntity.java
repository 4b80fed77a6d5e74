/*
 * Pairs an image id with a user id, both as strings.
 */
package com.melrezo.entity;

public class DeleteImageEntity
{

	private String imageId;
	private String userId;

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

}
