/*
 * Wraps one list of image strings; the getter returns the stored list, not a copy.
 */
package com.melrezo.entity;

import java.util.List;

public class VideoPictureEntity
{

	private List<String> imageList;

	public List<String> getImageList()
	{
		return imageList;
	}

	public void setImageList(List<String> imageList)
	{
		this.imageList = imageList;
	}

}
