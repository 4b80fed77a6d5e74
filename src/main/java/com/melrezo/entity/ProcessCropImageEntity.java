/*
 * Serializable parameter holder with a user id, a picture id and two strings, news3 and olds3; no
 * checks tie these values together.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class ProcessCropImageEntity implements Serializable
{

	private static final long	serialVersionUID	= 687771959284776365L;
	
	private String userId;
	private String news3;
	private String olds3;
	/**
	 * Boxed Long, so it is null when unset, and unboxing it without a check would throw
	 * NullPointerException.
	 */
	private Long pictureId;
	
	public String getOlds3()
	{
		return olds3;
	}
	public void setOlds3(String olds3)
	{
		this.olds3 = olds3;
	}
	public String getNews3()
	{
		return news3;
	}
	public void setNews3(String news3)
	{
		this.news3 = news3;
	}
	public String getUserId()
	{
		return userId;
	}
	public void setUserId(String userId)
	{
		this.userId = userId;
	}
	public Long getPictureId()
	{
		return pictureId;
	}
	public void setPictureId(Long pictureId)
	{
		this.pictureId = pictureId;
	}

	
}
