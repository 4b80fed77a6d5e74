/*
 * Serializable holder for a login, with fields for credentials and for what a login result
 * carries. Both kinds of fields sit on one object, with no logic beyond plain getters and setters.
 */
package com.melrezo.entity;

import java.io.Serializable;
import java.util.List;

public class LoginEntity implements Serializable
{

	private static final long serialVersionUID = 9196024617384765777L;

	private String username;
	/**
	 * The password is held here as a plain String field.
	 */
	private String password;
	private String userId;
	private String token;
	private String jwt;
	/**
	 * Error text and error code stay null when not set.
	 */
	private String errorMessage;
	/**
	 * Boxed Integer, so a missing code is null rather than 0.
	 */
	private Integer errorCode;
	/**
	 * Primitive, so it reads false until set.
	 */
	private boolean profileComplete;
	/**
	 * May be null when no list was set; the getter returns the stored reference.
	 */
	private List<HomePageAdEntity> portalAddList;

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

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

	public String getJwt()
	{
		return jwt;
	}

	public void setJwt(String jwt)
	{
		this.jwt = jwt;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public Integer getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(Integer errorCode)
	{
		this.errorCode = errorCode;
	}

	public boolean isProfileComplete()
	{
		return profileComplete;
	}

	public void setProfileComplete(boolean profileComplete)
	{
		this.profileComplete = profileComplete;
	}

	public List<HomePageAdEntity> getPortalAddList()
	{
		return portalAddList;
	}

	public void setPortalAddList(List<HomePageAdEntity> portalAddList)
	{
		this.portalAddList = portalAddList;
	}

}
