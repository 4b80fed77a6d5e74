/*
 * Serializable reply with two existence flags, one for the username and one for the email, plus an
 * error code. Both flags are primitives and read false until set, so an unset flag cannot be told
 * apart from a real false.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class VerifyUsernameEntity implements Serializable
{

	private static final long	serialVersionUID	= -1639218003702289653L;

	private boolean usernameExist;
	private boolean emailExist;
	
	private String errorCode;
	
	public boolean isEmailExist()
	{
		return emailExist;
	}
	public void setEmailExist(boolean emailExist)
	{
		this.emailExist = emailExist;
	}
	public boolean isUsernameExist()
	{
		return usernameExist;
	}
	public void setUsernameExist(boolean usernameExist)
	{
		this.usernameExist = usernameExist;
	}
	public String getErrorCode()
	{
		return errorCode;
	}
	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}
	
}
