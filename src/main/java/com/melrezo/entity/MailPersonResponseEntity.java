/*
 * Response holder that pairs a list of MessagesV2Entity with a status string and paging data. All
 * fields are null until set, and the class is not Serializable.
 */
package com.melrezo.entity;

import java.util.List;

public class MailPersonResponseEntity
{
	private List<MessagesV2Entity> messagesV2EntityList;
	/**
	 * Free-form text; no set of allowed values is enforced here.
	 */
	private String status;
	private PaginationEntity paginationEntity;
	
	public List<MessagesV2Entity> getMessagesV2EntityList()
	{
		return messagesV2EntityList;
	}
	public void setMessagesV2EntityList(List<MessagesV2Entity> messagesV2EntityList)
	{
		this.messagesV2EntityList = messagesV2EntityList;
	}
	public String getStatus()
	{
		return status;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	public PaginationEntity getPaginationEntity()
	{
		return paginationEntity;
	}
	public void setPaginationEntity(PaginationEntity paginationEntity)
	{
		this.paginationEntity = paginationEntity;
	}
	

}
