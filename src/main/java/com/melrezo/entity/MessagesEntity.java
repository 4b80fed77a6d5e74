/*
 * Serializable holder for one row of a message list, pairing a sender and receipt details with the
 * sender's profile data. Every accessor stores or returns its value unchanged, with no checks.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class MessagesEntity implements Serializable
{

	/**
	 * Fixed so serialized instances survive recompiling; changing it makes older serialized forms
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 5771870058522324600L;

	/**
	 * Boxed, so it stays null until set; unboxing that null into a long throws
	 * NullPointerException.
	 */
	private Long senderId;
	private String from;
	private String age;
	private String location;
	private String s3;
	private String status;
	private String dateReceived;
	/**
	 * Primitive, so an unset entity reads as not blocked.
	 */
	private boolean userBlocked;

	public Long getSenderId()
	{
		return senderId;
	}

	public void setSenderId(Long senderId)
	{
		this.senderId = senderId;
	}

	public String getFrom()
	{
		return from;
	}

	public void setFrom(String from)
	{
		this.from = from;
	}

	public String getAge()
	{
		return age;
	}

	public void setAge(String age)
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

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getDateReceived()
	{
		return dateReceived;
	}

	public void setDateReceived(String dateReceived)
	{
		this.dateReceived = dateReceived;
	}

	public boolean isUserBlocked()
	{
		return userBlocked;
	}

	public void setUserBlocked(boolean userBlocked)
	{
		this.userBlocked = userBlocked;
	}

}
