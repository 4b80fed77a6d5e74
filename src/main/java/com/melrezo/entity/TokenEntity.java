/*
 * Pairs a user id with a token string; both are stored and returned unchanged, without checks.
 */
package com.melrezo.entity;

public class TokenEntity
{

	private String userId;
	private String token;

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

}
