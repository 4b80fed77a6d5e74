/*
 * Serializable holder of one image id string.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class ImageEntity implements Serializable
{

	private static final long serialVersionUID = -6516565736941989495L;

	private String imageId;

	public String getImageId()
	{
		return imageId;
	}

	public void setImageId(String imageId)
	{
		this.imageId = imageId;
	}

}
