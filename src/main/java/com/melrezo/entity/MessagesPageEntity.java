package com.melrezo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Both the request and the reply of the mail list: the request carries only the page.
 */
public class MessagesPageEntity implements Serializable
{

	private static final long serialVersionUID = 356252013457014837L;

	private List<MessagesEntity> listMessagesEntity;
	private PaginationEntity paginationEntity;

	public List<MessagesEntity> getListMessagesEntity()
	{
		return listMessagesEntity;
	}

	public void setListMessagesEntity(List<MessagesEntity> listMessagesEntity)
	{
		this.listMessagesEntity = listMessagesEntity;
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
