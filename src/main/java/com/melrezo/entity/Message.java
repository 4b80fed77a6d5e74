/*
 * Plain holder of a username, message text and two flags; it is a separate type from the adapter
 * package's Message.
 */
package com.melrezo.entity;

public class Message
{

	private String username;
	private String message;
	/**
	 * Primitive, so it reads false until set.
	 */
	private boolean mine;
	/**
	 * Also false until set, and set apart from mine.
	 */
	private boolean statusMessage;

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public boolean isMine()
	{
		return mine;
	}

	public void setMine(boolean mine)
	{
		this.mine = mine;
	}

	public boolean isStatusMessage()
	{
		return statusMessage;
	}

	public void setStatusMessage(boolean statusMessage)
	{
		this.statusMessage = statusMessage;
	}

}
