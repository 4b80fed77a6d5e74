/*
 * Holds one error code, kept as a string.
 */
package com.melrezo.entity;

public class ExceptionEntity
{

	private String errorCode;

	public String getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}

}
