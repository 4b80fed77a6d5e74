/*
 * Parameters naming the logged-in user, another user id, a page number and two message-id bounds;
 * all are boxed and null until set.
 */
package com.melrezo.entity;

public class MessagesRequestEntity
{

	private String loggedInUser;

	private String userId;
	/**
	 * Integer here, while lowMessageId is Long, so ids above Integer.MAX_VALUE fit only the low
	 * bound.
	 */
	private Integer maxMessageId;

	private Integer currentPage;

	private Long lowMessageId;

	public String getLoggedInUser()
	{
		return loggedInUser;
	}

	public void setLoggedInUser(String loggedInUser)
	{
		this.loggedInUser = loggedInUser;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public Integer getMaxMessageId()
	{
		return maxMessageId;
	}

	public void setMaxMessageId(Integer maxMessageId)
	{
		this.maxMessageId = maxMessageId;
	}

	public Integer getCurrentPage()
	{
		return currentPage;
	}

	public void setCurrentPage(Integer currentPage)
	{
		this.currentPage = currentPage;
	}

	public Long getLowMessageId()
	{
		return lowMessageId;
	}

	public void setLowMessageId(Long lowMessageId)
	{
		this.lowMessageId = lowMessageId;
	}

}
