/*
 * Holds one e-mail address string.
 */
package com.melrezo.entity;

public class LoginIssuesEntity
{

	private String emailAddress;

	public String getEmailAddress()
	{
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}

}
