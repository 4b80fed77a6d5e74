/*
 * Serializable pair of user ids, one for the user and one for the user being blocked, with plain
 * accessors.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class BlockProfileEntity implements Serializable
{

	private static final long	serialVersionUID	= 1660894948371863461L;

	private String				userId;
	private String				userBlockedId;

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getUserBlockedId()
	{
		return userBlockedId;
	}

	public void setUserBlockedId(String userBlockedId)
	{
		this.userBlockedId = userBlockedId;
	}

	@Override
	public String toString()
	{
		// Renders both ids, printing "null" for any id that was never set.
		return "BlockProfileEntity [userId=" + userId + ", userBlockedId=" + userBlockedId + "]";
	}

}
