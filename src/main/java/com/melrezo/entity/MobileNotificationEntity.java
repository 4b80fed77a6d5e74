/*
 * Serializable flags for new mail and new winks, plus an error code and a Long currentDate. The
 * flags are primitives and default to false; the other two fields default to null.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class MobileNotificationEntity implements Serializable
{

	private static final long serialVersionUID = 1432638228111781559L;

	private boolean newMail;
	private boolean newWink;
	private String errorCode;

	/**
	 * Boxed Long, so it stays null until set, unlike the two flags.
	 */
	private Long currentDate;

	public boolean isNewMail()
	{
		return newMail;
	}

	public void setNewMail(boolean newMail)
	{
		this.newMail = newMail;
	}

	public boolean isNewWink()
	{
		return newWink;
	}

	public void setNewWink(boolean newWink)
	{
		this.newWink = newWink;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}

	public Long getCurrentDate()
	{
		return currentDate;
	}

	public void setCurrentDate(Long currentDate)
	{
		this.currentDate = currentDate;
	}

}
