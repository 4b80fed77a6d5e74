package com.melrezo.entity;

/**
 * verifyEmail sends userId alone; the code check sends the code the user typed as well.
 */
public class VerificationCodeEntity
{

	private String userId;
	private String code;

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

}
