/*
 * General outcome record of a status text plus an error code and message, kept as unchecked
 * strings; nothing ties the error fields to the status value.
 */
package com.melrezo.entity;

public class StatusEntity
{

	private String status;
	private String errorCode;
	private String errorMessage;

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

}
