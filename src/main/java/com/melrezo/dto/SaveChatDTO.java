/*
 * Plain holder pairing a username with message text.
 */
package com.melrezo.dto;

public class SaveChatDTO
{

	private String username;
	private String message;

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

}
