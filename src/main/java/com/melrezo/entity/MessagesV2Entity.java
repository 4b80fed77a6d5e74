/*
 * Plain mutable holder for one message: its text, the sender's name, id and image, and the receipt
 * time. Unlike MessagesEntity it is not Serializable, so it cannot go through Java serialization.
 */
package com.melrezo.entity;

public class MessagesV2Entity
{

	/**
	 * Both ids here are boxed Longs and stay null until set.
	 */
	private Long id;
	private String message;
	private String sender;
	private Long senderId;
	/**
	 * Receipt time is kept as text, exactly as given.
	 */
	private String dateReceived;
	private String senderImage;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getSender()
	{
		return sender;
	}

	public void setSender(String sender)
	{
		this.sender = sender;
	}

	public Long getSenderId()
	{
		return senderId;
	}

	public void setSenderId(Long senderId)
	{
		this.senderId = senderId;
	}

	public String getDateReceived()
	{
		return dateReceived;
	}

	public void setDateReceived(String dateReceived)
	{
		this.dateReceived = dateReceived;
	}

	public String getSenderImage()
	{
		return senderImage;
	}

	public void setSenderImage(String senderImage)
	{
		this.senderImage = senderImage;
	}

}
