/*
 * Serializable holder for user settings, all kept as Strings: daily matches, email verification,
 * and wink and mail notification, plus an error code.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class RetrieveUserSettingEntity implements Serializable
{

	/**
	 * Changing this value breaks deserialization of existing serialized instances.
	 */
	private static final long	serialVersionUID	= -4988566772420214975L;
	/**
	 * Stored as a String rather than a boolean, so the accepted values are whatever callers put
	 * in; none are checked here.
	 */
	private String				receiveDailyMatches;
	private String				emailVerified;
	private String				errorCode;

	/**
	 * Like the other settings, this starts null until set, so readers must handle a missing value.
	 */
	private String				receiveWinkNotification;
	private String				receiveMailNotification;

	public String getReceiveWinkNotification()
	{
		return receiveWinkNotification;
	}

	public void setReceiveWinkNotification(String receiveWinkNotification)
	{
		this.receiveWinkNotification = receiveWinkNotification;
	}

	public String getReceiveMailNotification()
	{
		return receiveMailNotification;
	}

	public void setReceiveMailNotification(String receiveMailNotification)
	{
		this.receiveMailNotification = receiveMailNotification;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}

	public String getReceiveDailyMatches()
	{
		return receiveDailyMatches;
	}

	public void setReceiveDailyMatches(String receiveDailyMatches)
	{
		this.receiveDailyMatches = receiveDailyMatches;
	}

	public String getEmailVerified()
	{
		return emailVerified;
	}

	public void setEmailVerified(String emailVerified)
	{
		this.emailVerified = emailVerified;
	}

}
