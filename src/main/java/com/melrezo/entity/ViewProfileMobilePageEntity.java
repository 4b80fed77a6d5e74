package com.melrezo.entity;

import java.io.Serializable;

/**
 * The profile as the processandroid crop call returns it. ViewProfileMobilePageV3Entity extends
 * it, so a session value of either type can be cast to this one to block or unblock.
 */
public class ViewProfileMobilePageEntity implements Serializable
{

	private static final long serialVersionUID = 3348450499135800469L;

	private String iBlockedUser;

	public String getiBlockedUser()
	{
		return iBlockedUser;
	}

	public void setiBlockedUser(String iBlockedUser)
	{
		this.iBlockedUser = iBlockedUser;
	}

}
