/*
 * Holds one mail id, as a string.
 */
package com.melrezo.entity;

public class DeleteMailEntity
{

	private String mailId;

	public String getMailId()
	{
		return mailId;
	}

	public void setMailId(String mailId)
	{
		this.mailId = mailId;
	}

}
