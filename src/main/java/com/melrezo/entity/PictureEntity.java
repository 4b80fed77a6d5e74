/*
 * Serializable record of one media item: an id, s3 and a flag that marks whether it is a video.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class PictureEntity implements Serializable
{

	private static final long serialVersionUID = -4170505511652440039L;

	private Long id;
	private String s3;
	/**
	 * Primitive, so an item whose flag was never set counts as not a video.
	 */
	private boolean video;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getS3()
	{
		return s3;
	}

	public void setS3(String s3)
	{
		this.s3 = s3;
	}

	public boolean isVideo()
	{
		return video;
	}

	public void setVideo(boolean video)
	{
		this.video = video;
	}

}
