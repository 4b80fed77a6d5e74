/*
 * Sign-up outcome: a status, an error code and message, and a user id, all plain strings.
 */
package com.melrezo.entity;

/**
 * Same fields as StatusEntity plus userId, but it does not extend it, so code written for
 * StatusEntity cannot take this type.
 */
public class SignUpStatusEntity
{

	private String status;
	private String errorCode;
	private String errorMessage;
	private String userId;

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

}
