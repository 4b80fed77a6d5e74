package com.melrezo.entity;

/**
 * Body of the flag call; its reply is parsed into this type as well.
 */
public class FlagProfileEntity
{

	private String flagger;
	private String reason;
	private String username;

	public String getFlagger()
	{
		return flagger;
	}

	public void setFlagger(String flagger)
	{
		this.flagger = flagger;
	}

	public String getReason()
	{
		return reason;
	}

	public void setReason(String reason)
	{
		this.reason = reason;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

}
