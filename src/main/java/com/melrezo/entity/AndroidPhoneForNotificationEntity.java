/*
 * Holds the single registration code string for notifications.
 */
package com.melrezo.entity;

public class AndroidPhoneForNotificationEntity
{

	private String registrationCode;

	public String getRegistrationCode()
	{
		return registrationCode;
	}

	public void setRegistrationCode(String registrationCode)
	{
		this.registrationCode = registrationCode;
	}

}
