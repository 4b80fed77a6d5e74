/*
 * Plain holder of a chat line: the sender's id and name, the message text and an s3 key.
 */
package com.melrezo.dto;

public class ChatDTO
{

	/**
	 * Boxed Long, so an absent sender id is null.
	 */
	private Long senderId;
	private String sender;
	private String message;
	private String s3;

	public Long getSenderId()
	{
		return senderId;
	}

	public void setSenderId(Long senderId)
	{
		this.senderId = senderId;
	}

	public String getSender()
	{
		return sender;
	}

	public void setSender(String sender)
	{
		this.sender = sender;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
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
